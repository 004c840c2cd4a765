/*
 * Wraps a browser-compatible multipart body so that writing it reports a running byte total.
 * writeTo places a counting filter between the body and the real stream, and the filter calls the
 * listener after every write.
 */
package com.selbemex.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传用的 multipart 实体，写出时把已写的字节数告诉 ProgressListener.
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(final ProgressListener listener) {
		// BROWSER_COMPATIBLE is passed to the superclass constructor, so the body is written in
		// the library's browser-compatible multipart mode.
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counter is made on every call. A second writeTo therefore reports from zero again
		// and does not continue the earlier total.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * Receives the cumulative number of bytes written so far, not the size of the latest chunk.
	 */
	public static interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * Running total since this stream was made. Writing 4096 bytes and then 1000 bytes reports
		 * 4096 and then 5096.
		 */
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes the whole slice straight to the wrapped stream. FilterOutputStream's own
			// version would send it one byte at a time through write(int).
			// FilterOutputStream.write(byte[]) still lands here, so each byte is counted once.
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
