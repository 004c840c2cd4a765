/*
 * Shows a channel's videos in a grid with a title, duration and thumbnail loaded through
 * AsyncImageLoader. Each thumbnail ImageView is tagged with its image URL. When a download
 * finishes, the callback looks the view up in the grid by that URL, so a cell reused for another
 * video is not given the old image. clearImage passes straight to the loader.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.AsyncImageLoader;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.DataPackage;
import com.selbemex.util.NotPublicViewHolder;

/**
 * 未公开视频的适配器
 * 
 * 
 */
public class NotPublicVideoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private GridView myView;
	private AsyncImageLoader asyncImageLoader;
	public final int[] colors = new int[] { 0x0ff4f4f4, 0xffffff };
	private Channel channel;

	public NotPublicVideoAdapter(Context context, GridView myView,
			Channel channel) {
		mInflater = LayoutInflater.from(context);
		this.myView = myView;
		this.channel = channel;
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
	}

	public void clearImage() {
		asyncImageLoader.clearImage();
	}

	@Override
	public int getCount() { 
		// A null channel or video list is caught here and counted as zero items.
		int result = 0;
		try {
			result = channel.videoList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DataPackage.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotPublicViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myupload_layout, null);
			holder = new NotPublicViewHolder();
			holder.setTitleView((TextView) convertView
					.findViewById(R.id.item_myupload_title));
			holder.setDurationView((TextView) convertView
					.findViewById(R.id.item_myupload_duration));
			holder.setImageView((ImageView) convertView
					.findViewById(R.id.item_myupload_image));
			convertView.setTag(holder);
		} else {
			holder = (NotPublicViewHolder) convertView.getTag();
		}

			// Outside the try block, so an entry that is not a DataPackage throws here uncaught.
			DataPackage datapackage = (DataPackage) channel.videoList.get(position);

			holder.getTitleView().setText(datapackage.title);

			ViewGroup.LayoutParams lp = holder.getImageView().getLayoutParams();
			// Three per row less 10 pixels, at 4:3: a WIDTH of 720 gives 230 by 172, since 240 *
			// 230 / 320 is 172.5 cut down to 172.
			lp.width = Selbemex.WIDTH / 3 - 10;
			lp.height = 240 * lp.width / 320;// 设置缩略图大小

			holder.getImageView().setLayoutParams(lp);

			try {
				holder.getDurationView().setText(datapackage.duration);
				// The URL tag ties this view to its image for the callback's lookup. When the cell
				// is reused the tag changes, so a late callback for the old URL finds no view.
				holder.getImageView().setTag(datapackage.imageURL);
				// 异步加载缩略图
				Bitmap cachedImage = asyncImageLoader.loadBitmap(position,
						datapackage.imageURL,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								ImageView mImageView = (ImageView) myView
										.findViewWithTag(imageUrl);
								// Skips the update when no on-screen view carries the URL or no
								// bitmap arrived.
								if (mImageView != null && imageBitmap != null) {
									mImageView.setImageBitmap(imageBitmap);
								}
							}
						});

				// With no cached bitmap yet, a loading background shows until the callback sets
				// the image; a reused cell's earlier image is cleared.
				if (cachedImage == null) {
					holder.getImageView().setImageBitmap(null);
					holder.getImageView().setBackgroundResource(
							R.drawable.img_loading);
				} else {
					holder.getImageView().setImageBitmap(cachedImage);
				}
			} catch (Exception e) {
				// Any failure in this block is logged, and the cell is returned as far as it was
				// filled.
				e.printStackTrace();
			}
		return convertView;
	}

}
