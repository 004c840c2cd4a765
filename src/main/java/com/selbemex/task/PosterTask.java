/*
 * Fetches a JSON poster list with a GET request to the given url on a background thread. It turns
 * the first posterSize entries of "results" into Poster objects, appends them to Selbemex.poster
 * and starts a LoadPosterThread for each. connectAPI sets the outcome in status, and onPostExecute
 * sends it as a message's what to the handler on the UI thread. Besides that final status message,
 * each poster's image callback sends its own SUCCESS message to the same handler. The handler
 * field is set in doInBackground before connectAPI starts any callback that uses it.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Selbemex;
import com.selbemex.util.Poster;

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

public class PosterTask extends AsyncTask<Handler, Object, Handler> {

	public String url;
	private Handler handler;
	/**
	 * These are the handler what codes. Any reply other than a 200 with the posters is FAIL.
	 */
	public static final int FAIL = 400;
	/**
	 * A non-200 reply sets nothing, so it ends as FAIL. status becomes SUCCESS only after every
	 * one of the posterSize entries has been parsed.
	 */
	private int status = FAIL;
	public static final int SUCCESS = 401;
	public static final int TIMEOUT = 402;

	/**
	 * If "results" has fewer than three entries, getJSONObject throws JSONException and the run
	 * reports FAIL. Posters parsed before that stay in Selbemex.poster with their loads already
	 * started.
	 */
	private int posterSize = 3;

	public PosterTask(String url) {
		super();
		this.url = url;
	}

	/**
	 * Reads the whole stream line by line, ends each line with "\n", and closes the stream. On a
	 * read error it returns whatever it had read so far.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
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
		try {
			URL urls = new URL(url);
			URLConnection uc = urls.openConnection();
			uc.setConnectTimeout(Selbemex.TIMEOUT);
			uc.setReadTimeout(Selbemex.TIMEOUT);
			HttpURLConnection huc = (HttpURLConnection) uc;
			huc.setAllowUserInteraction(false);
			huc.setInstanceFollowRedirects(true);
			huc.setRequestMethod("GET");
			huc.connect();

			if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {

				String responseString = convertStreamToString(huc
						.getInputStream());
				JSONObject result = new JSONObject(responseString);

				/** "results" the list of posters */
				JSONArray results = result.getJSONArray("results");

				for (int k = 0; k < posterSize; k++) {
					parseShowJson(results, k);
				}
				status = SUCCESS;
			} else {
				// On a non-200 reply the connection is dropped and status keeps its initial FAIL.
				huc.disconnect();
			}
		} catch (MalformedURLException e) {
			status = FAIL;
			e.printStackTrace();
		} catch (ProtocolException e) {
			status = FAIL;
			e.printStackTrace();
		} catch (IOException e) {
			// MalformedURLException and ProtocolException are also IOExceptions but are caught
			// above them and report FAIL. Any other IOException, such as a connect or read
			// timeout, reports TIMEOUT.
			status = TIMEOUT;
			e.printStackTrace();
		} catch (JSONException e) {
			status = FAIL;
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a missing key, a JSON null or a read error, so the result is never null.
	 */
	public static String getJsonValue(JSONObject object, String key) {
		String tempStr = "";
		try {
			if (!object.isNull(key))
				tempStr = object.getString(key);
			else
				tempStr = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempStr;
	}

	private void parseShowJson(JSONArray results, int index)
			throws JSONException {
		// An index past the end throws JSONException, which connectAPI catches.
		JSONObject jobject = results.getJSONObject(index);
		Poster poster = new Poster();
		poster.imgUrl = getJsonValue(jobject, "img");
		poster.title = getJsonValue(jobject, "title");
		poster.video_id = getJsonValue(jobject, "videoid");
		poster.subTitle = getJsonValue(jobject, "subTitle");

		try {
			poster.desc = getJsonValue(jobject, "desc");
			// The poster joins the shared list before its image has loaded.
			Selbemex.poster.add(poster);
			LoadPosterThread loadPoster = new LoadPosterThread(poster);
			loadPoster.setImageCallBack(new LoadPosterThread.ImageCallBack() {
				@Override
				public void imageLoaded(String posterSrc) {
					// Uses the handler field that doInBackground set before connectAPI ran.
					handler.sendEmptyMessage(SUCCESS);
				}
			});
			loadPoster.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		handler = params[0];
		connectAPI();
		// The returned handler becomes the argument of onPostExecute.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		// onPostExecute runs on the UI thread after doInBackground returns, so status already
		// holds connectAPI's final value.
		Message msg = Message.obtain();
		msg.what = status;
		result.sendMessage(msg);
		super.onPostExecute(result);
	}
}
