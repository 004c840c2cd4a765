/*
 * Supplies an endless gallery of posters. getCount reports Integer.MAX_VALUE, and getView maps
 * each position onto the poster list by remainder, so the list repeats without end. A poster with
 * no bitmap gets a placeholder and a progress bar while a LoadPosterThread fetches it. The
 * thread's callback flags the poster and posts MSG_REFRESH to the handler, which calls
 * notifyDataSetChanged so getView runs again.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selbemex.phone.R;
import com.selbemex.task.LoadPosterThread;
import com.selbemex.util.Poster;
import com.selbemex.view.SelbemexGallery;

import java.util.ArrayList;

/**
 * 焦点图的适配器
 * 
 * 
 */
public class GalleryAdapter extends BaseAdapter {

	/**
	 * Feeds the endless focus-image gallery. setData must run before the first draw, because
	 * getView reads posters without a null check.
	 */
	private LayoutInflater mInflater;
	//控件要显示的数据
	private ArrayList<Poster> posters;
	private SelbemexGallery gallery;
	/**
	 * Holds the last poster handled by getView and is overwritten on every call, so deferred code
	 * must not read it.
	 */
	Poster poster;
    /**
     * Created with the default constructor, so handleMessage runs on the looper of the thread that
     * builds the adapter; the download callback only posts here.
     */
    Handler handler = new MsgHandler();

	//标识，刷新页面。
	public static final int MSG_REFRESH = 1;

	/**
	 * 构造方法
	 */
	public GalleryAdapter(Context context, SelbemexGallery gallery) {
		mInflater = LayoutInflater.from(context);
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		// Real items come from position modulo posters.size(), so any position maps to a poster.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not a Poster.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//视图未Inflate过时才创建
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.top_gallery, null);
		}
		// A new holder is built on every call and never stored in a tag, so the view lookups run
		// again for reused views.
		Holder holder = new Holder();
		holder.poster = (ImageView) convertView.findViewById(R.id.poster);
		holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

		// 判断当videoInfos没有值时的情况
		if (posters.size() != 0) {
			// 剩余图片用原始位置对总数求余，则，ImageScroll的第一个图是原始的第一个.
			poster = posters.get(position % posters.size());

				// The lookup above wraps around: position 12 with five posters reads index 12 % 5
				// = 2. A null poster throws here, and the catch logs it.
				try {
					// 根据图片URL设置tag标签，用来异步生成图片。
					holder.poster.setTag(poster.imgUrl);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// 如果图片存在的情况先直接显示图片
				try {
					// There are three cases. A bitmap is shown at once. No bitmap and not yet
					// flagged starts a download. No bitmap but already flagged does nothing more,
					// so that poster is not fetched again.
					if (poster.img != null) {

						holder.progress.setVisibility(View.GONE);
						holder.poster.setImageBitmap(poster.img);
						poster.isLoadImage = true;
					} else {
						if (!poster.isLoadImage) {
							// 下载图片并显示
							holder.progress.setVisibility(View.VISIBLE);
							holder.poster.setImageResource(R.drawable.poster_bg);
							// Copied into a final local because later getView calls overwrite the
							// poster field before the download finishes.
							final Poster loadingPoster = poster;
							// isLoadImage is set only in the callback, so another getView for the
							// same poster before the load finishes starts another thread.
							LoadPosterThread loadHeadPosterThread = new LoadPosterThread(
									poster, gallery);
							loadHeadPosterThread.setImageCallBack(new LoadPosterThread.ImageCallBack() {
								@Override
								public void imageLoaded(String imgUrl) {
									// Marked before the refresh is sent, so the redraw starts no new download.
									loadingPoster.isLoadImage = true;
									handler.sendEmptyMessage(MSG_REFRESH);
								}
							});
							loadHeadPosterThread.start();
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

		}

		return convertView;
	}

	static class Holder {
		ImageView poster;
		ProgressBar progress;
	}

	/**
	 * 设置显示数据
	 */
	public void setData(ArrayList<Poster> posters) {
		// Keeps the given list reference; changes to that list show after notifyDataSetChanged.
		this.posters = posters;
	}
	/**
	 * 消息处理类。
	 * 
	 */
	private class MsgHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other what value is ignored.
			switch (msg.what) {
			case MSG_REFRESH:
				notifyDataSetChanged();
				break;
			}
		}
	}
}
