/*
 * Describes one upload in progress: its cover bitmap, title and time text, plus the AsyncTask
 * doing the work, so the entry can be drawn and its task reached later.
 */
package com.selbemex.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class UploadEntry {

	private Bitmap uploadingImage;
	private String uploadingTitle;
	private String uploadingTime;

	public String getUploadingTime() {
		return uploadingTime;
	}

	public void setUploadingTime(String uploadingTime) {
		this.uploadingTime = uploadingTime;
	}

	/**
	 * Raw AsyncTask type; it stays null until setmTask is called.
	 */
	private AsyncTask mTask;

	public Bitmap getUploadingImage() {
		return uploadingImage;
	}

	public void setUploadingImage(Bitmap uploadingImage) {
		this.uploadingImage = uploadingImage;
	}

	public String getUploadingTitle() {
		return uploadingTitle;
	}

	public void setUploadingTitle(String uploadingTitle) {
		this.uploadingTitle = uploadingTitle;
	}

	public AsyncTask getmTask() {
		return mTask;
	}

	public void setmTask(AsyncTask mTask) {
		this.mTask = mTask;
	}

}
