/*
 * Shows local videos in a grid with a thumbnail, play time and file name from each VideoInfo.
 * getView sizes the thumbnail to a third of Selbemex.WIDTH at a 4:3 ratio. It shows whatever
 * bitmap the VideoInfo already holds and starts no fetch itself. The view holder is a
 * VideoImageInfo kept in the cell's tag.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.MediaAsyncImageLoader;
import com.selbemex.util.Selbemex;
import com.selbemex.util.VideoImageInfo;
import com.selbemex.util.VideoInfo;

import java.util.List;

/**
 * 本地视频界面的适配器
 * 
 * 
 */
public class LocalMediaVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoInfo> mList;
	private MediaAsyncImageLoader mImageTask;
	private View mView;

	public LocalMediaVideoAdapter(Context context, List<VideoInfo> mediaList) {
		this.mList = mediaList;
		this.mContext = context;
		mImageTask = new MediaAsyncImageLoader(Selbemex.WIDTH, Selbemex.HEIGHT);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never calls getView or indexes mList.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list.
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMView(View view) {
		mView = view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoImageInfo holder;
		VideoInfo thData = mList.get(position);
		// Integer division: a WIDTH of 720 gives 240, and 721 also gives 240.
		int width = Selbemex.WIDTH / 3; // 每行显示3个小图标;

		if (convertView == null) {
			holder = new VideoImageInfo();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.itemlocalmediavideo, null);

			ImageView image = (ImageView) convertView
					.findViewById(R.id.media_image);
			holder.setVideoImage(image);

			TextView duration_text = (TextView) convertView
					.findViewById(R.id.media_duration);
			holder.setDurationText(duration_text);

			TextView title_text = (TextView) convertView
					.findViewById(R.id.media_name);
			holder.setTitleText(title_text);
			convertView.setTag(holder);
		} else {
			holder = (VideoImageInfo) convertView.getTag();
		}

		ImageView videoImage = holder.getVideoImage();
		// 设置beans中相对应的imagview的宽和高
		ViewGroup.LayoutParams params = videoImage.getLayoutParams();
		params.width = width;
		// Multiplies before dividing to keep the 4:3 ratio in integers: a width of 240 gives 180,
		// and 241 gives 180.
		params.height = 240 * width / 320;
		videoImage.setLayoutParams(params);

		Bitmap thumbImage = thData.getSubThumbsImage();
		thData.getSubThumbs();

		// A null thumbnail clears what a reused cell showed for another video.
		if (thumbImage != null) {
			// 设置缩略图
			videoImage.setImageBitmap(thumbImage);
		} else {
			videoImage.setImageBitmap(null);
		}
		// Both texts are set on every call, so a reused cell shows only this row's values.
		holder.getDurationText().setText(thData.getPlayTime());
		holder.getTitleText().setText(thData.getFileName());
		return convertView;
	}

}
