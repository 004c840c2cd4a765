/*
 * Fetches a page of video results from channel.url in the background, sending the cookie in
 * Selbemex.cookieV, and reports the outcome to a Handler. doInBackground marks the Channel busy
 * and calls connectAPI. connectAPI reads the JSON reply, writes counters into the Channel and
 * appends one DataPackage per accepted result. onPostExecute sends a Message with what set to
 * SUCCESS, ISNULL or FAIL and arg1 set to the list number from the constructor, then clears the
 * busy flag. parseJson decodes two HTML entities in titles and descriptions through
 * changeCharacter.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.DataPackage;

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

public class UploadTask extends AsyncTask<Handler, Object, Handler> {
	protected Channel channel;
	public static final int FAIL = 300;
	public static final int SUCCESS = 301;
	/**
	 * ISNULL means the request succeeded but results was empty; it differs from the pager's 302.
	 * FAIL and SUCCESS use the same values as SubChannelFetchTask.
	 */
	public static final int ISNULL = 303;
	private String url;
	protected JSONObject jsonObject;
	/**
	 * Sent as msg.arg1; it stays 0 unless the two-argument constructor is used.
	 */
	private int cur_id = 0;
	// Stays FAIL unless the reply is read through to SUCCESS or ISNULL.
	private int message = FAIL;

	public UploadTask(Channel channel) {
		super();
		this.channel = channel;
	}

	public UploadTask(Channel channel, int whichList) {
		super();
		this.channel = channel;
		this.cur_id = whichList;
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

	/**
	 * Never returns null: a missing or JSON-null key gives an empty string, so changeCharacter can
	 * take any result.
	 */
	public static String getJsonValue(JSONObject jo, String str) {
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
			// Unlike SubChannelFetchTask, this request sends the cookie held in Selbemex.cookieV.
			httpConnection.setRequestProperty("Cookie", Selbemex.cookieV);
			httpConnection.connect();

			int response = httpConnection.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				// read response to string
				InputStream inputStream = httpConnection.getInputStream();

				String node = convertStreamToString(inputStream);
				jsonObject = new JSONObject(node);
				// A status other than "success" leaves message at FAIL, since nothing below
				// assigns it in that case.
				if (getJsonValue(jsonObject, "status").equals("success")) {
					channel.totalVideo = Integer.valueOf(jsonObject
							.getString("total"));
					if (getJsonValue(jsonObject, "page") != null) {
						channel.nowPage = Integer.valueOf(jsonObject
								.getString("pageSize"));
						channel.nowSize = Integer.valueOf(jsonObject
								.getString("pagetotal").replace(",", ""));
						channel.totalPage = Integer.valueOf(jsonObject
								.getString("page"));
					}
					// If results is missing, JSONException keeps FAIL; an empty array reports
					// ISNULL instead of SUCCESS.
					JSONArray jArray = jsonObject.getJSONArray("results");
					if (jArray.length() != 0) {
						for (int i = 0; i < jArray.length(); i++) {
							// If an item is not an object, the JSONException leaves the loop with
							// message still FAIL, but items added before it stay in
							// channel.videoList.
							parseJson(jArray, i);
						}
						message = SUCCESS;
						return;
					} else {
						message = ISNULL;
					}
				}
			} else {
				message = FAIL;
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
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		// Cleared in onPostExecute, after the Handler has been sent its message.
		channel.isFetching = true;

		connectAPI();
		// At least one Handler must be passed to execute; only the first gets the result.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		Message msg = result.obtainMessage();
		msg.what = message;
		msg.arg1 = cur_id;
		result.sendMessage(msg);
		channel.isFetching = false;
		super.onPostExecute(result);
	}

	protected void parseJson(JSONArray jArray, int index) throws JSONException {
		DataPackage data = null;
		try {
			JSONObject jo = jArray.getJSONObject(index);
			data = new DataPackage();
			String id = getJsonValue(jo, "videoid");
			// Items whose videoid is at or below 1729792 are dropped. An empty videoid throws
			// NumberFormatException, and the handler below drops the item too.
			if (Integer.parseInt(id) <= 1729792) {
				return;
			}
			data.vid = id;
			data.title = changeCharacter(getJsonValue(jo, "title"));
			data.imageURL = getJsonValue(jo, "img");
			data.desc = changeCharacter(getJsonValue(jo, "desc"));
			data.duration = getJsonValue(jo, "duration");
			data.pv = getJsonValue(jo, "total_pv");
			// reputation is still parsed, but the star rating is fixed
			float reputation = Float
					.valueOf(getJsonValue(jo, "reputation")) / 2;
			data.starNum = 2.5f;
			
			// The item's own status text is copied, or an empty string when the key is absent.
			if (getJsonValue(jo, "status") != null)
				data.status = getJsonValue(jo, "status");
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// a non-numeric videoid or reputation drops the entry
			return;
		}
		channel.videoList.add(data);
	}
	/**
	 * Replaces every "&quot;" with " and every "&rsquo;" with '; other entities stay. Example:
	 * "Tom&rsquo;s &quot;A&quot;" becomes Tom's "A".
	 */
	private String changeCharacter(String str) {
		// Works on a copy in a StringBuilder; after each replacement the search starts again at
		// the beginning. The inserted quote cannot begin another entity, so each loop ends once no
		// match remains.
		StringBuilder sB = new StringBuilder(str);
		String target = "&quot;";
		String change = "\"";
		int index = sB.indexOf(target);
		// len is the end index of the current match; it is recomputed after every search, and the
		// value computed from a -1 index is never used.
		int len = index + target.length();
		while (index != -1) {
			sB.replace(index, len, change);
			index = sB.indexOf(target);
			len = index + target.length();
		}
		target = "&rsquo;";
		change = "\'";
		index = sB.indexOf(target);
		len = index + target.length();
		while (index != -1) {
			sB.replace(index, len, change);
			index = sB.indexOf("&rsquo;");
			len = index + target.length();
		}
		return sB.toString();
	}
}
