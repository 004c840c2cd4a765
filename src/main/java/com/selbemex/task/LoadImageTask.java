/*
 * Downloads one image on whatever thread runs it and reports the decoded Bitmap to a Handler. run
 * loads the bytes, decodes them, and sends SUCCESS with the Bitmap as obj, or FAILED with a null
 * obj when the address, the download or the decode fails.
 */
package com.selbemex.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.selbemex.util.Selbemex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * get image through url
 */
public class LoadImageTask implements Runnable {
	private static final int BUFFER_IO_SIZE = 8000;
	public static final int FAILED = 202;
	public static final int SUCCESS = 203;

	private String imgUrl;
	private Handler sHandler;
	private long startTime;

	public LoadImageTask(String url, Handler handler) {
		this.imgUrl = url;
		this.sHandler = handler;
	}

	public void run() {
		startTime = System.nanoTime();
		Message msg = sHandler.obtainMessage();
		// FAILED is the default and only changes when a Bitmap comes back; decodeByteArray gives
		// null for bytes it can't decode.
		msg.what = FAILED;
		msg.obj = loadImageFromUrl(imgUrl);
		if (msg.obj != null) {
			msg.what = SUCCESS;
		}
		sHandler.sendMessage(msg);
	}

	// download image from url
	private Bitmap loadImageFromUrl(String url) {
		Bitmap b = null;
		URL m;
		InputStream i = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = null;
		try {
			m = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) m
					.openConnection();
			// Reading a header connects the request. The set-cookie value, null when none is sent,
			// is passed to Selbemex.setVerifyCodeCookies.
			Selbemex.setVerifyCodeCookies(conn.getHeaderField("set-cookie"));
			i = conn.getInputStream();
			bis = new BufferedInputStream(i, BUFFER_IO_SIZE);
			out = new ByteArrayOutputStream();
			final BufferedOutputStream bos = new BufferedOutputStream(out,
					BUFFER_IO_SIZE);
			copy(bis, bos);
			// Flushing pushes out up to 8000 bytes still held in the buffered stream; without it
			// toByteArray would miss the tail of the image.
			bos.flush();
			final byte[] data = out.toByteArray();
			b = BitmapFactory.decodeByteArray(data, 0, out.size());
			bis.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	// get bytes from inputstream and write to the outputstream
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[256];
		int read = -1;
		// read returns -1 only at end of stream, so each chunk of up to 256 bytes is written until
		// then.
		while ((read = in.read(b)) >= 0) {
			out.write(b, 0, read);
		}
	}
}
