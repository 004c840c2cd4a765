/*
 * Holds the cover image, title, status and duration texts and the detail button of one list row.
 * They are stored once when the row is inflated and read back through the getters when the row
 * view is reused.
 */
package com.selbemex.util;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a row with cover, title, status, duration and detail button.
 */
public class NotPublicViewHolder {

	 /**
	  * All five references are null until their setters run, so callers must set them before
	  * reading.
	  */
	 private ImageView imageView;
	 private TextView titleView;
	 private TextView statusView;
	 private TextView durationView;
	 private ImageButton detailBtn;
	 
	public ImageButton getDetailBtn() {
		return detailBtn;
	}

	public void setDetailBtn(ImageButton detailBtn) {
		this.detailBtn = detailBtn;
	}

	public TextView getDurationView() {
		return durationView;
	}

	public void setDurationView(TextView durationView) {
		this.durationView = durationView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	 

	public TextView getStatusView() {
		return statusView;
	}

	public void setStatusView(TextView statusView) {
		this.statusView = statusView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	
}
