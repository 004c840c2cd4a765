/*
 * Caches one list row's image and two text views, kept as the row view's tag.
 */
package com.selbemex.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelInfo {

	 public ImageView iv;
	 public TextView  tv;
	 public TextView  tsv;

}
