/*
 * Opens the tapped pager image's video: the view id is the index into the channel's video list.
 * The item's vid goes to a GetVideoUrlTask that reports to the handler, and the item is stored in
 * MySQLite.
 */
package com.selbemex.util;

import android.os.Handler;
import android.view.View;

import com.selbemex.sqlite.MySQLite;
import com.selbemex.task.GetVideoUrlTask;

public class ViewPagerImageClickListener implements View.OnClickListener {

	private Handler handler;
	private Channel imageChannels;

	public ViewPagerImageClickListener(Handler handler, Channel channels) {
		this.imageChannels = channels;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {

		// View ids must equal list positions; any other id throws IndexOutOfBoundsException.
		new GetVideoUrlTask(((DataPackage) imageChannels.videoList.get(v.getId())).vid)
				.execute(handler);
		MySQLite.setDataPackage(((DataPackage) imageChannels.videoList.get(v.getId())));

	}

}
