/*
 * Loads the home screen channels by first fetching a list of channel entries, then making a second
 * request per entry for that channel's videos. The videos are packed into Channel and DataPackage
 * objects and posted to a Handler. doInBackground reads the top-level JSON array and calls
 * getChannelJSON for each entry, which uses the entry's title as the channel name and its "pic"
 * value as the address of the video list. Each channel built posts a SUCCESS message with the
 * Channel as obj, straight from the background thread, and FAIL is posted once at the end of every
 * run.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Channel;
import com.selbemex.util.DataPackage;
import com.selbemex.util.Selbemex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTask extends AsyncTask<Handler, Object, Handler> {
	public static final int FAIL = 300;
	public static final int SUCCESS = 301;
	/**
	 * Keys of a top-level channel entry: its name and the address of its video list.
	 */
	private String[] jsonInfo = { "title", "pic" };
	/**
	 * Only indexes 0 and 1 are read, as the status and total of a channel's video list reply.
	 */
	private String[] subJsonInfo = { "status", "total", "result" };
	/**
	 * Field keys for one video, read in this order into pv, vid, duration, desc, imageURL,
	 * subTitle and title.
	 */
	private String[] videoInfo = { "total_pv", "videoid", "duration", "desc",
			"img", "subTitle", "title" };

	private String mUrl;

	public HomeTask(String url) {
		this.mUrl = url;
	}

	/**
	 * Joins all lines without separators, dropping the line breaks; the caller closes the stream.
	 */
	private String convertStreamToString(final InputStream is) {
		BufferedReader reader;
		StringBuilder sb = null;

		try {
			reader = new BufferedReader(new InputStreamReader(is));
			sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb != null ? sb.toString() : null;
	}

	private Channel getChannelJSON(final JSONObject jsonObject) {
		Channel channel = new Channel();
		// parse title and pic url to channel object
		channel.channelName = getJSONValue(jsonObject, jsonInfo[0]);
		final String url = getJSONValue(jsonObject, jsonInfo[1]);
		URL mURL;
		try {
			mURL = new URL(url);
			final URLConnection conn = mURL.openConnection();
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
				is.close();
				JSONObject mJson = new JSONObject(str);
				// The status must equal "success" exactly; anything else, including a missing key
				// read as "", drops the channel.
				if (getJSONValue(mJson, subJsonInfo[0]).equals("success")) {
					// success
					String number = getJSONValue(mJson, subJsonInfo[1]);
					// A missing or null total comes back as "" and is read as 0, so the channel is
					// returned with an empty video list and still posted as SUCCESS.
					if (number.equals("")) {
						number = "0";
					}
					int videoNum = Integer.valueOf(number);
					JSONArray arry = mJson.getJSONArray("results");
					if (arry == null) {
						return null;
					}
					// The reported total may count more videos than this reply holds, as with paged
					// results, so the loop also stops at the end of the array.
					for (int i = 0; i < videoNum && i < arry.length(); ++i) {
						final JSONObject obj = arry.getJSONObject(i);
						DataPackage dpackage = new DataPackage();
						dpackage.pv = getJSONValue(obj, videoInfo[0]);
						dpackage.vid = getJSONValue(obj, videoInfo[1]);
						dpackage.duration = getJSONValue(obj, videoInfo[2]);
						dpackage.desc = getJSONValue(obj, videoInfo[3]);
						dpackage.imageURL = getJSONValue(obj, videoInfo[4]);
						dpackage.subTitle = getJSONValue(obj, videoInfo[5]);
						dpackage.title = getJSONValue(obj, videoInfo[6]);
						channel.videoList.add(dpackage);
					}
					return channel;
				} else {
					return null;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "" for a missing key or a JSON null, so callers get a string rather than null in
	 * those cases.
	 */
	private String getJSONValue(JSONObject json, String key) {
		String string = "";
		try {
			if (!json.isNull(key)) {
				string = json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		URL url;
		try {
			url = new URL(mUrl);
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
				is.close();
				JSONArray jsonArr = new JSONArray(str);
				for (int i = 0; i < jsonArr.length(); i++) {
					// A channel that fails to load or parse yields null and is skipped, and the
					// rest of the list still loads.
					Channel channel = getChannelJSON(jsonArr.getJSONObject(i));
					if (channel != null) {
						Message msg = params[0].obtainMessage();
						msg.what = SUCCESS;
						msg.obj = channel;
						params[0].sendMessage(msg);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after the loop as well as after any exception, so FAIL is the last message of
		// every run, following any SUCCESS messages.
		params[0].sendEmptyMessage(FAIL);
		return null;
	}

}
