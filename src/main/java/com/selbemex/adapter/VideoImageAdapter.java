/*
 * Shows a list of DataPackage videos as grid cells with a thumbnail, view count, duration, title
 * and subtitle. getView tags each ImageView with its image URL and shows a bitmap at once if the
 * loader returns one. Otherwise the load callback later finds the view under mView by that tag.
 * setList only swaps the backing list. clearImage clears and then drops the loader, so it belongs
 * at the end of the adapter's use.
 */
package com.selbemex.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.AsyncImageLoader;
import com.selbemex.util.Selbemex;
import com.selbemex.util.DataPackage;
import com.selbemex.util.VideoImageInfo;

import java.util.ArrayList;

/**
 * 视频小图表的适配器
 * 
 * 
 */
public class VideoImageAdapter extends BaseAdapter {

	/**
	 * A raw list whose elements getView casts to DataPackage; getCount and getItem assume it is
	 * non-null.
	 */
	private ArrayList mList;

	private int layout_width;

	private int layout_height;

	private View mView;

	/**
	 * Set to null by clearImage, after which no further getView call can load thumbnails.
	 */
	private AsyncImageLoader asyncImageLoader;

	public VideoImageAdapter(ArrayList videoList, View mView) {
		this.mList = videoList;
		// Three thumbnails per row less a 10-pixel margin, at 4:3. WIDTH 720 gives 230 by 172. The
		// size is computed once, so a later change to Selbemex.WIDTH is not picked up.
		this.layout_width = Selbemex.WIDTH / 3 - 10; // 每行显示3个小图标;
		this.layout_height = 240 * layout_width / 320;
		this.mView = mView;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Replaces only the reference; the grid shows the new list after notifyDataSetChanged.
	 */
	public void setList(ArrayList videoList) {
		this.mList = videoList;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, there is no null check here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoImageInfo holder;
		// Read before the view is set up, so an element that is not a DataPackage throws before
		// any cell work.
		DataPackage data = (DataPackage) mList.get(position);

		if (convertView == null) {
			// The holder is made once per inflated cell and kept in its tag, so reused cells skip
			// the five lookups.
			holder = new VideoImageInfo();
			// Inflates from the shared Selbemex.mContext, not a context passed in.
			convertView = LayoutInflater.from(Selbemex.mContext).inflate(
					R.layout.itemvideolayout, null);

			TextView rtc_text = ((TextView) convertView
					.findViewById(R.id.video_ctr_text));
			holder.setRtcText(rtc_text);

			ImageView video_image = (ImageView) convertView
					.findViewById(R.id.video_image);
			holder.setVideoImage(video_image);

			TextView duration_text = (TextView) convertView
					.findViewById(R.id.video_duration_text);
			holder.setDurationText(duration_text);

			TextView title_text = (TextView) convertView
					.findViewById(R.id.video_title);
			holder.setTitleText(title_text);

			TextView subTitle_text = (TextView) convertView
					.findViewById(R.id.video_subtitle);
			holder.setSubTitleText(subTitle_text);

			convertView.setTag(holder);
		} else {
			holder = (VideoImageInfo) convertView.getTag();
		}

		// This URL tag is the key the load callback searches for. A reused cell gets the new row's
		// URL, so a late callback for the old row no longer matches it.
		holder.getVideoImage().setTag(data.imageURL);

		ViewGroup.LayoutParams params = holder.getVideoImage()
				.getLayoutParams();
		params.width = layout_width;
		params.height = layout_height;
		holder.getVideoImage().setLayoutParams(params);
		// 异步加载缩略图
		Bitmap cachedImage = asyncImageLoader.loadBitmap(position,
				data.imageURL, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						// Searches the whole mView tree and returns the first view with this URL,
						// so when two cells show the same URL only one is updated here.
						ImageView imageV = (ImageView) mView.findViewWithTag(imageUrl);
						// imageBitmap is not checked, so a null result clears the found view.
						if (imageV != null) {
							imageV.setImageBitmap(imageBitmap);
						}
					}
				});

		// When no bitmap is returned now, the callback fills the view in later; until then a reused
		// view shows no other video's image.
		if (cachedImage != null) {
			holder.getVideoImage().setImageBitmap(cachedImage);
		} else {
			holder.getVideoImage().setImageBitmap(null);
		}
		// Every text is set on each call, so a reused cell keeps none of the previous row's
		// values.
		holder.getRtcText().setText(data.pv);
		holder.getDurationText().setText(data.duration);
		holder.getTitleText().setText(data.title);
		holder.getSubTitleText().setText(data.subTitle);

		return convertView;
	}

	/**
	 * getView needs the loader, so call this only when the adapter will draw no more rows.
	 */
	public void clearImage() {
		asyncImageLoader.clearImage();
		asyncImageLoader = null;
	}
}
