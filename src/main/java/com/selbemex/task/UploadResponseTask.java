/*
 * Reports a finished upload to the server in the background. It builds a request URL from the
 * VideoInfo fields, sends it as a POST with the session cookie, and shows a success tip when the
 * reply is 200. Other replies and exceptions only print a stack trace, and the Handlers passed to
 * execute are not used.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;
import com.selbemex.util.VideoInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class UploadResponseTask extends AsyncTask<Handler, Void, Void> {
	private VideoInfo videoInfo;

	public UploadResponseTask(VideoInfo videoInfo) {
		super();
		this.videoInfo = videoInfo;
	}

	@Override
	protected Void doInBackground(Handler... params) {
		// The encoded file name is appended straight after this base, so the base must end where
		// the first parameter's value begins.
		String urlPublic = Selbemex.getUrlPublic(); 
		StringBuilder sB = null;
		try {
			// Each VideoInfo field is URL-encoded as UTF-8, so spaces and ampersands in names,
			// descriptions or tags cannot break the query; the fixed parameters are appended as
			// literal text.
			sB = new StringBuilder(urlPublic).append(
					URLEncoder.encode(videoInfo.getnFileName(), "UTF-8"))
					.append("&res.image=")
					.append(URLEncoder.encode(videoInfo.getSubThumbs(), "UTF-8"))
					.append("&res.playTime=")
					.append(URLEncoder.encode(videoInfo.getPlayTime(), "UTF-8"))
					.append("&res.type_id=7").append("&bps=")
					.append(URLEncoder.encode(videoInfo.getBps(), "UTF-8"))
					.append("&res.resource_name=")
					.append(URLEncoder.encode(videoInfo.getFileName(), "UTF-8"))
					.append("&res.intro=")
					.append(URLEncoder.encode(videoInfo.getDescriptionContent(), "UTF-8"))
					.append("&res.tagString=")
					.append(URLEncoder.encode(videoInfo.getTagContent(), "UTF-8"))
					.append("&res.flag=2").append("&callback=true");

		} catch (Exception e) {
			e.printStackTrace();
		}
		URL url;
		try {
			url = new URL(sB.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// All of the data travels in the query string; the POST sends no body.
			conn.setRequestMethod("POST");
			conn.setReadTimeout(Selbemex.TIMEOUT);
			conn.setRequestProperty("Cookie", Selbemex.cookieV);
			conn.setConnectTimeout(Selbemex.TIMEOUT);

			conn.connect();
			int response = conn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				Selbemex.showTips(Selbemex.mContext.getString(R.string.upload_success));
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}



}
