/*
 * Fetches update information from a given URL in the background and delivers it to a Handler.
 * connectAPI sends a GET to the URL, reads the JSON reply into an Updata and sets status.
 * onPostExecute then sends the Message prepared in the constructor, with what set to that status.
 * The Updata is attached as obj only on SUCCESS.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Selbemex;
import com.selbemex.util.Updata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataTask extends AsyncTask<Handler, Object, Handler> {
	/**
	 * Obtained once in the constructor and sent in onPostExecute, so each run of the task delivers
	 * this single message.
	 */
	private Message message;
	// Any reply other than a readable 200 is FAIL.
	private int status = FAIL;

	public static final int SUCCESS = 801;
	public static final int FAIL = 800;
	public static final int TIMEOUT = 802;
	/**
	 * Filled field by field in connectAPI, and attached to the message only after every field has
	 * been read.
	 */
	private Updata updata = new Updata();
	private String url;

	public UpdataTask(String url) {
		super();
		this.url = url;
		message = Message.obtain();
	}

	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private void connectAPI() {
		URL url;
		try {
			url = new URL(this.url);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(Selbemex.TIMEOUT);
			connection.setReadTimeout(Selbemex.TIMEOUT);
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setAllowUserInteraction(false);
			httpConnection.setInstanceFollowRedirects(true);
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			int response = httpConnection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				// read response to string
				InputStream inputStream = httpConnection.getInputStream();

				String node = convertStreamToString(inputStream);
				JSONObject jsonObject = new JSONObject(node);
				// status is the only required key; if it is absent, JSONException reports FAIL.
				// The other keys fall back to defaults: an empty uid, ver, down and desc, and type
				// "0".
				updata.setStatus(jsonObject.getString("status"));
				String uid = "";
				if (!jsonObject.isNull("uid")) {
					uid = jsonObject.getString("uid");
				}
				updata.setUid(uid);
				JSONObject joUpdate;
				if (!jsonObject.isNull("update")) {
					joUpdate = jsonObject.getJSONObject("update");
				} else {
					// An empty object lets the lookups below fall back to their defaults when
					// update is missing or null.
					joUpdate = new JSONObject();
				}
				String type = "0";
				if (!joUpdate.isNull("type")) {
					type = joUpdate.getString("type");
				}
				updata.setType(type);
				String ver = "";
				if (!joUpdate.isNull("ver")) {
					ver = joUpdate.getString("ver");
				}
				updata.setVer(ver);
				String down = "";
				if (!joUpdate.isNull("down")) {
					down = joUpdate.getString("down");
				}
				updata.setDown(down);
				String desc = "";
				if (!joUpdate.isNull("desc")) {
					desc = joUpdate.getString("desc");
				}
				updata.setDesc(desc);

				status = SUCCESS;
				message.obj = updata;
			}
		} catch (MalformedURLException e) {
			status = FAIL;
			e.printStackTrace();
		} catch (ProtocolException e) {
			status = FAIL;
			e.printStackTrace();
		} catch (IOException e) {
			// Any IOException, including a connect or read timeout after Selbemex.TIMEOUT ms, is reported as
			// TIMEOUT.
			status = TIMEOUT;
			e.printStackTrace();
		} catch (JSONException e) {
			status = FAIL;
			e.printStackTrace();
		}

	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// The first Handler passed to execute receives the result; at least one is required.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler handler) {
		// On FAIL or TIMEOUT, message.obj stays null, so a receiver should check what before it
		// reads obj.
		message.what = status;
		handler.sendMessage(message);
		super.onPostExecute(handler);
	}

}
