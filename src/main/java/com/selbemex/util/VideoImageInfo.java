/*
 * Groups the cover image and the duration, title, subtitle and rtc text views of one video cell. A
 * reused cell can then be refilled through the getters without looking its views up again.
 */
package com.selbemex.util;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoImageInfo {

	private ImageView videoImage;
	private TextView durationText;
	private TextView titleText;
	private TextView subTitleText;
	/**
	 * Every reference here stays null until the matching setter runs.
	 */
	private TextView rtcText;

	public TextView getRtcText() {
		return rtcText;
	}

	public void setRtcText(TextView rtcText) {
		this.rtcText = rtcText;
	}

	public ImageView getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(ImageView videoImage) {
		this.videoImage = videoImage;
	}

	

	public TextView getDurationText() {
		return durationText;
	}

	public void setDurationText(TextView durationText) {
		this.durationText = durationText;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public TextView getSubTitleText() {
		return subTitleText;
	}

	public void setSubTitleText(TextView subTitleText) {
		this.subTitleText = subTitleText;
	}

	
}
