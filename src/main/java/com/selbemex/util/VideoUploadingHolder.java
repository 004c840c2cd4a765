/*
 * Public view references for one uploading row, including a progress bar, its text and the row's
 * root layout.
 */
package com.selbemex.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VideoUploadingHolder {

	public ImageView image;

	public TextView title;

	public TextView progressText;

	public ProgressBar progressBar;
	
	public TextView durationText ;
	
	public View layout;
}
