/*
 * Fetches one page of video listings for a channel from its URL in the background, parses the JSON
 * reply into DataPackage items appended to the channel's list, and updates the channel's totals
 * and paging. When done it sends a message to the handler passed to execute, with what set to
 * SUCCESS or FAIL and arg1 set to the id given at construction. channel.isFetching is true from
 * the start of the background work until that message is sent.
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

/*
 * 
 *  AsyncTask<result handler, progress(unused), result handler>
 *  
 */
public class FetchTask extends AsyncTask<Handler, Object, Handler>{
	
	public static final int FAIL = 300;
	public static final int SUCCESS= 301;
	/**
	 * Ends as SUCCESS or FAIL once connectAPI returns.
	 */
	private int status;
	/**
	 * Sent back as arg1 so the receiver can tell which request finished; 0 when not given.
	 */
	private int id;
	public String url;
	protected Channel channel;
	protected JSONObject jsonObject;
	
	public FetchTask(Channel c) {
		channel = c;
		id = 0;
	}
	
	public FetchTask(Channel c, int id) {
		this.id = id;
		channel = c;
	}
	
	public static String convertStreamToString(InputStream is) {
		
		StringBuilder sb=null;
		BufferedReader reader;
		String line;
		
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			sb = new StringBuilder();
			
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so each is restored as a newline and the result
				// ends with one when any line was read.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed whether reading worked or not.
				is.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	public String getJsonValue(JSONObject jo, String s) {
		String temp = "";
		try {
			// Missing keys and JSON null both give an empty string; a value of another type is
			// returned in its string form.
			if (!jo.isNull(s)) {
				temp = jo.getString(s);
			} else {
				temp = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	} 
	
	private void connectAPI() {
		int i;
		URL url;
		URLConnection urlConn;
		HttpURLConnection h_urlConn;
		try {
			url = new URL(channel.url);
			urlConn = url.openConnection();
			// Both timeouts use Selbemex.TIMEOUT; a timeout surfaces as an IOException and ends as
			// FAIL.
			urlConn.setConnectTimeout(Selbemex.TIMEOUT);
			urlConn.setReadTimeout(Selbemex.TIMEOUT);
			h_urlConn = (HttpURLConnection) urlConn;
			
			h_urlConn.setAllowUserInteraction(false);
			h_urlConn.setInstanceFollowRedirects(true);
			h_urlConn.setRequestMethod("GET");
			
			h_urlConn.connect();
			// Only HTTP 200 is parsed; any other code fails.
			if (h_urlConn.getResponseCode() == 200) {
				
				String response = convertStreamToString(h_urlConn.getInputStream());

				jsonObject = new JSONObject(response);
				
				String status = getJsonValue(jsonObject, "status");
				if (status.equals("success")) {
					// total is required, while page and pagetotal are applied only when present
					// and not null; a non-numeric value throws NumberFormatException and the fetch
					// fails.
					channel.totalVideo = Integer.valueOf(jsonObject.getString("total"));
					
					if (!getJsonValue(jsonObject, "page").equals("")) {
						channel.currentPage = Integer.valueOf(jsonObject.getString("page"));
					}
					
					if (!getJsonValue(jsonObject, "pagetotal").equals("")) {
						channel.totalPage = Integer.valueOf(jsonObject.getString("pagetotal"));
					}
					
					JSONArray jsonarray = jsonObject.getJSONArray("results");
					for (i = 0; i < jsonarray.length(); i++) {
						parseJson(jsonarray, i);
					}
					// Success needs a non-empty list, which may hold entries from earlier fetches
					// since this class never clears it; otherwise control falls through to FAIL.
					if (channel.videoList.size() > 0) {
						this.status = SUCCESS;
						return;
					}
				}		
			} else {
				this.status = FAIL;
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
		// Reached by every path except the early success return, including after any caught
		// exception.
		this.status = FAIL;
	}

	@Override
	protected Handler doInBackground(Handler... args) {
		// Set on the background thread and cleared in onPostExecute after the message is sent.
		channel.isFetching = true;
		connectAPI();
		// The handler passed to execute is handed on to onPostExecute, so execute needs at least
		// one handler.
		return args[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		// Runs on the UI thread; the message is then delivered on the handler's own thread.
		Message message = result.obtainMessage();
		message.what = status;
		message.arg1 = id;
		result.sendMessage(message);
		
		channel.isFetching = false;
		super.onPostExecute(result);
	}

	protected void parseJson(JSONArray jsonArray, int i) throws JSONException {
		JSONObject jo = null;
		DataPackage tmp = null;
		try {
			jo = jsonArray.getJSONObject(i);
			tmp = new DataPackage();
			String videoID = getJsonValue(jo, "videoid");
			int videoid = 0;
			// Entries whose videoid is at or below this value are skipped and not added.
			int standardID = 1729792;
			videoid = Integer.parseInt(videoID);

			if (videoid <= standardID) {
				return;
			}

			tmp.vid = videoID;
			tmp.title = getJsonValue(jo, "title");
			tmp.imageURL = getJsonValue(jo, "img");
			tmp.desc = getJsonValue(jo, "desc");
			tmp.duration = getJsonValue(jo, "duration");
			tmp.pv = getJsonValue(jo, "total_pv");
			// the rating is parsed, but a fixed star value is used
			float starNum = Float.valueOf(getJsonValue(jo, "reputation")) / 2;
			tmp.starNum = 2.5F;

		} catch (NumberFormatException e) {
			e.printStackTrace();
			// a non-numeric videoid or reputation drops the entry
			return;
		}
		// Reached only for entries that passed the videoid check and parsed; a JSONException from
		// getJSONObject propagates to connectAPI and fails the fetch.
		channel.videoList.add(tmp);
	}
}
