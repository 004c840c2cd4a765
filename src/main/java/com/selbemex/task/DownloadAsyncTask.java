/*
 * Downloads one image over HTTP in the background and, on success, shows it in the given ImageView
 * at a size derived from the width passed in, hiding optional loading views. setLoadText and
 * setProgressbar must be called before execute for those views to be shown and hidden.
 */
package com.selbemex.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	private Context context;
	private String imageUrl;
	private ImageView imageView;
	private int image_width;
	private TextView loadText;
	private LinearLayout progressbar;

	public DownloadAsyncTask(Context context, ImageView imageview, String url, int width) {
		this.context = context;
		// Rounds the width down to a multiple of ten, then subtracts 80; e.g. 1085 gives 1080,
		// then 1000.
		image_width = width / 10 * 10 - 80;
		imageUrl = url;
		imageView = imageview;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadText != null) {
			if (!loadText.isShown()) {
				loadText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bmp = null;
		InputStream inputstream = getUrlImage(imageUrl);

		if (inputstream != null) {
			bmp = BitmapFactory.decodeStream(inputstream);
			try {
				inputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bmp;
	}

	private InputStream getUrlImage(String imageName) {
		HttpURLConnection connection = null;
		InputStream inputstream = null;
		URL url = null;
		try {
			url = new URL(imageName);
			connection = (HttpURLConnection) url.openConnection();
			// Only the connect step has a 3-second limit; no read timeout is set here.
			connection.setConnectTimeout(3000);
			connection.setRequestMethod("GET");
			// Any failure returns null, which doInBackground treats as no image.
			inputstream = connection.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return inputstream;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// A null bitmap, from a failed download or decode, leaves the view and loading indicators
		// as they were.
		if (result != null) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = image_width;
			// Height keeps a 320:240 ratio; a width of 1000 gives 750.
			params.height = image_width * 240 / 320;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(0, 4, 0, 4);
			imageView.setImageBitmap(result);

			if (loadText != null) {
				// progressbar is only checked here, so it must be set whenever loadText is.
				if (progressbar.isShown() || loadText.isShown()) {
					progressbar.setVisibility(View.GONE);
					loadText.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setLoadText(TextView loading) {
		loadText = loading;
	}

	public void setProgressbar(LinearLayout pg) {
		progressbar = pg;

	}

}
