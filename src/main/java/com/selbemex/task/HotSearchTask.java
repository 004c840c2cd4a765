package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Selbemex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches hot search terms, appends each to the shared Selbemex.hotSearch list and reports SUCCESS
 * (701) or FAIL (700).
 */
public class HotSearchTask extends AsyncTask<Handler, Object, Handler> {

	public static final int FAIL = 700;
	public static final int SUCCESS = 701;

	/**
	 * Any reply other than a readable 200 leaves this at FAIL.
	 */
	private int status = FAIL;

	public String url;

	public HotSearchTask(String url) {
		this.url = url;
	}

	// transform input stream to string
	public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = null;
		StringBuilder sb = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, which the JSON parser ignores as whitespace.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the caller's stream even when reading fails.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * use api to get json data
	 */
	private void connectAPI() {
		URL url;
		try {
			url = new URL(this.url);
			final URLConnection conn = url.openConnection();
			conn.setConnectTimeout(Selbemex.TIMEOUT);
			conn.setReadTimeout(Selbemex.TIMEOUT);
			final HttpURLConnection urlConn = (HttpURLConnection) conn;
			urlConn.setAllowUserInteraction(false);
			urlConn.setInstanceFollowRedirects(true);
			urlConn.setRequestMethod("GET");
			urlConn.connect();

			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final InputStream is = urlConn.getInputStream();
				final String str = convertStreamToString(is);

				JSONObject jsonObject = new JSONObject(str);
				JSONArray jsonArr = jsonObject.getJSONArray("results");

				for (int i = 0; i < jsonArr.length(); i++) {
					parseShowJson(jsonArr, i);
				}

				status = SUCCESS;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			status = FAIL;
		} catch (ProtocolException e) {
			status = FAIL;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			status = FAIL;
		} catch (JSONException e) {
			status = FAIL;
			e.printStackTrace();
		}
	}

	/**
	 * parse json data
	 * 
	 * @param obj
	 * @param index
	 * @throws JSONException
	 */
	private void parseShowJson(JSONArray obj, int index) throws JSONException {
		String title = obj.getString(index);
		// Appends without clearing, so running the task again adds the same terms a second time.
		Selbemex.hotSearch.add(title);
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler params) {
		Message msg = Message.obtain();
		msg.what = status;
		// Runs on the UI thread. params is the handler returned from doInBackground.
		params.sendMessage(msg);
		super.onPostExecute(params);
	}
}
