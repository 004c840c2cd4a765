/*
 * Uploads one video file as a multipart POST off the main thread and reports the outcome. The
 * constructor takes the file path from a VideoInfo and the upload address from Selbemex.
 * doInBackground sends the file under the part name uploadedFile, publishing percent progress as
 * bytes go out, then parses the reply and copies playtime, filename, bps and a thumbnail into the
 * same VideoInfo. onProgressUpdate forwards progress with the row position to progressBarHandler,
 * and onPostExecute sends SUCCESS with the VideoInfo, or FAIL, to mHandler; either handler is
 * skipped when unset.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;
import com.selbemex.util.CustomMultipartEntity;
import com.selbemex.util.UploadEntry;
import com.selbemex.util.VideoInfo;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpMultipartPost extends
		AsyncTask<HttpResponse, Integer, HttpParams> {
	public static final int SUCCESS = 100;
	public static final int FAIL = 101;

	private Handler progressBarHandler;
	private Handler mHandler;

	private String errorInfo;
	private File file;
	private TextView progressText;
	private ProgressBar progressBar;
	private String url;
	/**
	 * Set from the entity length before the request runs, so the progress callback divides by the
	 * full size.
	 */
	private long totalSize;

	private UploadEntry entry;
	/**
	 * Passed back in arg1 of each progress message so the receiver can tell which upload moved.
	 */
	private int position;

	private VideoInfo videoInfo;

	public HttpMultipartPost(VideoInfo videoInfo) {
		file = new File(videoInfo.getFilePath());
		url = Selbemex.getUploadUrl();
		this.videoInfo = videoInfo;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public UploadEntry getEntry() {
		return entry;
	}

	public void setEntry(UploadEntry entry) {
		this.entry = entry;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgress(TextView progressText, ProgressBar progressBar) {
		this.progressText = progressText;
		this.progressBar = progressBar;
	}

	public void setProgressBarHandler(Handler h) {
		progressBarHandler = h;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	protected HttpParams doInBackground(HttpResponse... params) {
		final HttpClient client = new DefaultHttpClient();
		final HttpContext context = new BasicHttpContext();
		HttpPost post = new HttpPost(url);
		HttpResponse response = null;
		HttpParams result = null;
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Percent of bytes sent: 512000 of 2048000 bytes gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			multipartContent.addPart("uploadedFile", new FileBody(file));
			totalSize = multipartContent.getContentLength();
			post.setEntity(multipartContent);
			response = client.execute(post, context);

			// the server wraps the json in an xml envelope
			final String xml = EntityUtils.toString(response.getEntity());
			// Fixed offsets: 51 characters are cut from the front and 15 from the end, so a reply
			// of another shape fails to parse and is reported as FAIL with no tip.
			final String json = xml.substring(51, xml.length() - 15);
			final JSONObject jsonobj = new JSONObject(json);

			// Only an "error" key marks a failed upload, not the word inside a value.
			if (jsonobj.has("error")) {
				// upload failed
				errorInfo = jsonobj.getString("error");
				return null;
			}

			videoInfo.setPlayTime(jsonobj.getString("playtime"));
			videoInfo.setnFileName(jsonobj.getString("filename"));
			videoInfo.setBps(jsonobj.getString("bps"));
			JSONArray array = jsonobj.getJSONArray("thumbs");
			// Takes the second thumbnail, so a reply with fewer than two throws and the upload is
			// reported as FAIL; the first 34 characters of it are then dropped.
			String thumbs = array.getString(1);
			thumbs = thumbs.substring(34);
			videoInfo.setSubThumbs(thumbs);
			// A non-null value here is what marks success for onPostExecute; result stays null on
			// every exception path.
			result = response.getParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the client's connections once the reply has been handled.
		client.getConnectionManager().shutdown();
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (progressBarHandler != null) {
			Message msg = progressBarHandler.obtainMessage();
			// The percent travels in arg2 and the row position in arg1.
			msg.arg2 = progress[0];
			msg.arg1 = position;
			progressBarHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onPostExecute(HttpParams result) {
		if (result == null) {
			// A null result with no errorInfo, meaning any exception, shows no tip, but the queue
			// is still told the upload ended.
			if (errorInfo != null) {
				Selbemex.showTips(Selbemex.mContext.getString(R.string.upload_fail) + ":" + errorInfo);
			}
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = FAIL;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = SUCCESS;
				msg.obj = videoInfo;
				mHandler.sendMessage(msg);
			}
		}
	}
}
