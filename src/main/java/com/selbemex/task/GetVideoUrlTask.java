/*
 * Resolves a video id to a playable stream address off the main thread and reports it to a
 * Handler. The constructor builds the API address from the id. doInBackground takes a Message from
 * the given Handler, and connectAPI then fetches the JSON reply and checks its status. parseJSON
 * reads results.stream3gp, follows its redirects and stores the final address in the message's
 * obj. onPostExecute, on the UI thread, stamps the message with code, 601 on success or 600
 * otherwise, and sends it.
 */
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
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoUrlTask extends AsyncTask<Handler, Integer, Handler> {
	private String videoUrl;
	/**
	 * Holds 600 or 601; connectAPI resets it to 600 before each attempt, so only a resolved
	 * address raises it.
	 */
	private int code;
	/**
	 * Obtained in doInBackground before connectAPI runs, since parseJSON writes the address into
	 * it.
	 */
	private Message msg;

	public GetVideoUrlTask(String vid) {
		this.videoUrl = Selbemex.getVideoUrl(vid);
	}

	// reads only the first line of the response
	private String convertStreamToString(InputStream is) {
		String line = null;
		StringBuilder sb = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			line = reader.readLine();
			if (line == null) {
				is.close();
			} else {
				sb = new StringBuilder(line);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb != null ? sb.toString() : null;
	}

	// follows 301/302 redirects until the final address is reached
	private String getTrueVideoUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			URL u = new URL(url);
			URLConnection c = u.openConnection();
			c.setConnectTimeout(5 * 1000);
			c.setReadTimeout(5 * 1000);
			HttpURLConnection con = (HttpURLConnection) c;
			// Redirects are read by hand so each Location can be resolved again; only 301 and 302
			// are followed, and any other code returns the address that produced it. Example: A
			// answers 302 with Location B, B answers 200, so B is returned.
			con.setInstanceFollowRedirects(false);
			con.connect();
			int responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String location = con.getHeaderField("Location");
				con.disconnect();
				// A missing Location header gives null, which the next call returns at once, so
				// the result is 600.
				return getTrueVideoUrl(location);
			} else {
				con.disconnect();
				return url;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private int parseJSON(JSONObject jsonObject) {
		try {
			String playurl = jsonObject.getString("stream3gp");
			playurl = getTrueVideoUrl(playurl);
			if (playurl != null) {
				msg.obj = playurl;
				return 601;
			} else {
				return 600;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 600;
	}

	private void connectAPI() {
		code = 600;
		try {
			URL url = new URL(videoUrl);
			URLConnection c = url.openConnection();
			c.setConnectTimeout(Selbemex.TIMEOUT);
			c.setReadTimeout(Selbemex.TIMEOUT);
			HttpURLConnection connection = (HttpURLConnection) c;
			connection.setAllowUserInteraction(true);
			// This static call sets the default for every HttpURLConnection in the process, not
			// just this one.
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// receive json data and parse it
				InputStream in = connection.getInputStream();
				String responseStr = convertStreamToString(in);
				if (responseStr != null) {
					try {
						JSONObject jsonObject = new JSONObject(responseStr);
						// A substring test, so any status containing the word passes; otherwise
						// code stays 600.
						if (jsonObject.getString("status").contains("success")) {
							jsonObject = jsonObject.getJSONObject("results");
							code = parseJSON(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					code = 600;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			code = 600;

		} catch (IOException e) {
			e.printStackTrace();
			code = 600;
		}
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		msg = params[0].obtainMessage();
		connectAPI();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler params) {
		msg.what = code;
		if (params != null)
			params.sendMessage(msg);
		super.onPostExecute(params);
	}
}
