/*
 * Downloads a poster image on its own thread and stores it in the given Poster. run marks the
 * poster as loading and fills poster.img with the decoded Bitmap, or null on any failure. When a
 * gallery was given, it then calls the image callback with the poster's address.
 */
package com.selbemex.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbemex.util.Poster;
import com.selbemex.view.SelbemexGallery;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadPosterThread extends Thread {
	private static final int BUFFER_IO_SIZE = 8000;
	Poster poster;
	ImageCallBack callBack;
	SelbemexGallery gallery;

	public LoadPosterThread(Poster poster) {
		this.poster = poster;
	}

	public LoadPosterThread(Poster poster, SelbemexGallery mGallery) {
		this.poster = poster;
		this.gallery = mGallery;
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[256];
		int read = -1;
		while ((read = in.read(b)) >= 0) {
			out.write(b, 0, read);
		}
	}

	private Bitmap loadImageFromUrl(String url) {
		Bitmap b = null;
		URL m;
		InputStream i = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = null;
		try {
			m = new URL(url);
			i = m.openStream();
			bis = new BufferedInputStream(i, BUFFER_IO_SIZE);
			// add the data to out
			out = new ByteArrayOutputStream();
			final BufferedOutputStream bos = new BufferedOutputStream(out,
					BUFFER_IO_SIZE);
			copy(bis, bos);
			bos.flush();
			final byte[] data = out.toByteArray();
			b = BitmapFactory.decodeByteArray(data, 0, out.size());
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	public void run() {
		// Set before the download starts, so the flag is already true while the image is still
		// loading or after it failed.
		poster.isLoadImage = true;
		poster.img = loadImageFromUrl(poster.imgUrl);
		if (gallery != null) {
			// Only the two-argument constructor sets gallery, and in that case setImageCallBack
			// must have been called before start, or this call throws.
			callBack.imageLoaded(poster.imgUrl);
		}
	}

	public void setImageCallBack(ImageCallBack callBack) {
		this.callBack = callBack;
	}

	public interface ImageCallBack {
		void imageLoaded(String url);
	}

}
