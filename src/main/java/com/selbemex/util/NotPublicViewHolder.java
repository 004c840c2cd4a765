package com.selbemex.util;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a row with cover, title, status, duration and detail button. The duration
 * accessors keep the spelling durationVeiw, so callers must use that exact name.
 */
public class NotPublicViewHolder {

	 private ImageView imageView;
	 private TextView titleView;
	 private TextView statusView;
	 private TextView durationVeiw;
	 private ImageButton detailBtn;
	 
	public ImageButton getDetailBtn() {
		return detailBtn;
	}

	public void setDetailBtn(ImageButton detailBtn) {
		this.detailBtn = detailBtn;
	}

	public TextView getDurationVeiw() {
		return durationVeiw;
	}

	public void setDurationVeiw(TextView durationVeiw) {
		this.durationVeiw = durationVeiw;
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
