/*
 * Downloads one page of a channel's video list on a background thread and reports the outcome to a
 * Handler. doInBackground marks the Channel busy and calls connectAPI. connectAPI sends a GET to
 * channel.url, parses the JSON reply, writes the paging counters into the Channel and appends one
 * DataPackage per accepted result to channel.videoList. onPostExecute then sends a Message whose
 * what is SUCCESS or FAIL and whose arg1 is the list number given to the constructor, and clears
 * the busy flag. The Channel is shared with the caller, which sees the updated fields once the
 * message arrives.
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
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubChannelFetchTask extends AsyncTask<Handler, Object, Handler> {
	protected Channel channel;
	public static final int FAIL = 300;
	public static final int SUCCESS = 301;
	public String url;
	protected JSONObject jsonObject;
	/**
	 * Outcome code that onPostExecute reads; connectAPI sets it to SUCCESS after a full read, or
	 * to FAIL otherwise.
	 */
	private int status;
	/**
	 * Copied into msg.arg1 so a Handler serving several lists can tell which one this reply
	 * belongs to; the one-argument constructor uses 0.
	 */
	private int id;

	public SubChannelFetchTask(Channel channel) {
		super();
		this.channel = channel;
		this.id = 0;
	}

	public SubChannelFetchTask(Channel channel, int whichList) {
		super();
		this.id = whichList;
		this.channel = channel;
	}

	/**
	 * Reads the whole stream line by line, adds a newline after each line, and closes the stream.
	 * If reading fails midway it returns the text read so far, which then usually fails JSON
	 * parsing in the caller.
	 */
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

	/**
	 * Returns the value as text, or an empty string when the key is missing or holds JSON null;
	 * getString also turns a number such as 3 into "3".
	 */
	public String getJsonValue(JSONObject jo, String str) {
		String result = "";
		try {
			if (!jo.isNull(str)) // 判断字符串是否为空
				result = jo.getString(str);
			else
				result = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void connectAPI() {
		try {
			URL url = new URL(channel.url);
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
				jsonObject = new JSONObject(node);
				// Only a status of exactly "success" is used; any other status falls through to
				// the FAIL assignment at the end.
				if (getJsonValue(jsonObject, "status").equals("success")) {
					// total is required: if it is missing or not an integer, the handlers below
					// report FAIL. page and pagetotal are optional, and the Channel keeps its
					// previous values when they are empty.
					channel.totalVideo = Integer.valueOf(jsonObject
							.getString("total"));
					if (!getJsonValue(jsonObject, "page").equals("")) {
						channel.currentPage = Integer.valueOf(jsonObject
								.getString("page"));
					}
					if (!getJsonValue(jsonObject, "pagetotal").equals("")) {
						channel.totalPage = Integer.valueOf(jsonObject
								.getString("pagetotal"));
					}
					// A results item that is not an object throws JSONException, so items added
					// before it stay in channel.videoList while the task reports FAIL.
					JSONArray jArray = jsonObject.getJSONArray("results");
					for (int i = 0; i < jArray.length(); i++) {
						parseJson(jArray, i);
					}
					status = SUCCESS;
					return;
				}
			} else {
				status = FAIL;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A reply without a success status, or one that could not be read, is a failure.
		status = FAIL;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		// Set on the worker thread and cleared in onPostExecute only after the message is sent.
		channel.isFetching = true;

		connectAPI();
		// Callers must pass at least one Handler to execute; only the first one is used.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		// Runs on the main thread after doInBackground, so the Handler gets the outcome only after
		// all Channel updates are done.
		Message msg = result.obtainMessage();
		msg.what = status;
		msg.arg1 = id;
		result.sendMessage(msg);
		channel.isFetching = false;
		super.onPostExecute(result);
	}

	protected void parseJson(JSONArray jArray, int index) throws JSONException {
		DataPackage data = null;
		try {
			JSONObject jo = jArray.getJSONObject(index);
			// A DataPackage is added only when every field parses; a skipped or failing item adds
			// nothing to the list.
			data = new DataPackage();
			String id = getJsonValue(jo, "videoid");
			// Items with videoid at or below 1729792 are skipped. An empty or non-numeric videoid
			// or reputation throws here, and the item is skipped below.
			if (Integer.parseInt(id) <= 1729792) {
				return;
			}
			data.vid = id;
			data.title = getJsonValue(jo, "title");
			data.imageURL = getJsonValue(jo, "img");
			data.desc = getJsonValue(jo, "desc");
			data.duration = getJsonValue(jo, "duration");
			data.pv = getJsonValue(jo, "total_pv");
			// reputation is still parsed, but the star rating is fixed
			float reputation = Float
					.valueOf(getJsonValue(jo, "reputation")) / 2;
			data.starNum = 2.5f;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		channel.videoList.add(data);
	}
}
