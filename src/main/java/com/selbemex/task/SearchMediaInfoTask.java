/*
 * Pages through the device's video MediaStore entries, the internal store first and then the
 * external one. It collects up to MCOUNT VideoInfo items, each with a path, a title, duration text
 * and a frame thumbnail. It sends them to the caller's Handler as one message with what 1101.
 * mColumnCount is an offset counted over both stores together. arg1 reports the store the page
 * ended in, and arg2 reports whether the external store ran out, so the caller can request the
 * next page. One MediaMetadataRetriever serves every item and is released after the scan.
 */
package com.selbemex.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.selbemex.util.Selbemex;
import com.selbemex.util.VideoInfo;

import java.util.ArrayList;

/**
 * 
 * 手机多媒体文件扫描
 * 
 */
public class SearchMediaInfoTask extends AsyncTask<Handler, Void, Void>
{
	// 限制每页只返回9条记录
	private final int MCOUNT = 9;

	private Uri InternalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
	private Uri ExternalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

	/**
	 * The scan reads the path and the title by position in this array, at index 1 and index 2.
	 */
	private String[] mediaVideoProjection =
	{ MediaStore.Video.Media._ID, // Integer
			MediaStore.Video.Media.DATA, // String
			MediaStore.Video.Media.TITLE, // String

	};

	private int mColumnCount = 0;
	private int mIsExternal = 0;
	/**
	 * Becomes 1 only when an external query returns no rows, which marks the end of all videos.
	 */
	private int mIsFinish = 0;

	private ArrayList<VideoInfo> mList;
	private MediaMetadataRetriever mRetriever;

	public SearchMediaInfoTask(int columnCount, int isExternal)
	{
		mColumnCount = columnCount;
		mIsExternal = isExternal;
		mList = new ArrayList<VideoInfo>();
		mRetriever = new MediaMetadataRetriever();
	}

	@Override
	protected Void doInBackground(Handler... params)
	{

		// A page that starts in the internal store can run on into the external one inside
		// getInternalMedia, which then sets mIsExternal to 1. For example, with 20 internal videos
		// and an offset of 27, the external scan starts at external row 7.
		if (mIsExternal == 0)
			getInternalMedia(mColumnCount, MCOUNT);
		else
			// the caller counts the videos of both stores; the external ones follow the internal ones
			getExternalMedia(mColumnCount - getInternalCount(), MCOUNT);
		try {
			// Errors from release are ignored so that the message is still sent.
			mRetriever.release();
		} catch (Exception e) {
		}

		Message msg = params[0].obtainMessage();
		msg.what = 1101;
		msg.obj = mList;
		// This reports where the page ended, because getInternalMedia may have switched the flag
		// to external.
		msg.arg1 = mIsExternal;
		msg.arg2 = mIsFinish;

		params[0].sendMessage(msg);
		return null;
	}

	/**
	 * 本机视频总数
	 */
	private int getInternalCount()
	{
		Cursor cur = Selbemex.mContext.getContentResolver().query(InternalUri, mediaVideoProjection, null, null, null);
		// Counts every row of the internal store, including rows whose empty path the scan skips.
		int count = cur.getCount();
		cur.close();
		return count;
	}

	/**
	 * 外存媒体文件查找
	 * 
	 * @param columnSpace
	 * @param count
	 */
	private void getExternalMedia(int columnSpace, int count)
	{

		boolean running = true;

		ContentResolver mResolver = Selbemex.mContext.getContentResolver();
		while (running)
		{
			// The query string asks for count rows starting at row columnSpace of the external
			// store.
			Cursor cur = mResolver.query(
					ExternalUri.buildUpon().encodedQuery("limit=" + columnSpace + "," + count).build(),
					mediaVideoProjection, null, null, null);

			if (cur.moveToFirst())
			{

				do
				{
					String video_path = cur.getString(cur.getColumnIndex(mediaVideoProjection[1]));
					// Rows with an empty path are skipped. A file whose metadata or frame cannot
					// be read throws and is dropped by the empty catch, so a query can yield fewer
					// items than it asked for.
					if (video_path != null && !video_path.equals(""))
					{
						try
						{
							VideoInfo info = new VideoInfo();
							mRetriever.setDataSource(video_path);
							info.setFilePath(video_path);
							info.setFileName(cur.getString(cur.getColumnIndex(mediaVideoProjection[2])));
							info.setPlayTime(timeStrFormat(mRetriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
							// Takes the sync frame nearest to one second, given as 1,000,000
							// microseconds.
							info.setSubThumbsImage(mRetriever.getFrameAtTime(1000000,
									MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
							mList.add(info);
						} catch (Exception e)
						{
						}
					}
				} while (cur.moveToNext());
				// 如果视频数量不满规定时，继续查询
				if (mList.size() == MCOUNT)
				{
					running = false;
				} else
				{
					// The next query asks for exactly the missing count after the rows already
					// seen. For example, offset 9 with count 9 that kept 7 items queries offset 18
					// for 2 more, so the list never grows past MCOUNT.
					columnSpace += count;
					count = MCOUNT - mList.size();
				}
				cur.close();
			} else
			{
				cur.close();
				// No more external rows exist, so the page ends here even if it holds fewer than
				// MCOUNT items.
				mIsFinish = 1;
				running = false;
			}
		}
	}

	/**
	 * 本机媒体文件查找
	 * 
	 * @param columnSpace
	 * @param count
	 */
	private void getInternalMedia(int columnSpace, int count)
	{

		boolean running = true;

		ContentResolver mResolver = Selbemex.mContext.getContentResolver();
		while (running)
		{
			Cursor cur = mResolver.query(
					InternalUri.buildUpon().encodedQuery("limit=" + columnSpace + "," + count).build(),
					mediaVideoProjection, null, null, null);

			if (cur.moveToFirst())
			{

				do
				{
					String video_path = cur.getString(cur.getColumnIndex(mediaVideoProjection[1]));
					if (video_path != null && !video_path.equals(""))
					{
						try
						{
							VideoInfo info = new VideoInfo();
							mRetriever.setDataSource(video_path);
							info.setFilePath(video_path);
							info.setFileName(cur.getString(cur.getColumnIndex(mediaVideoProjection[2])));
							info.setPlayTime(timeStrFormat(mRetriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
							info.setSubThumbsImage(mRetriever.getFrameAtTime(1000000,
									MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
							mList.add(info);
						} catch (Exception e)
						{
						}
					}
				} while (cur.moveToNext());
				// 如果视频数量不满规定时，继续查询
				if (mList.size() == MCOUNT)
				{
					running = false;
				} else
				{
					// Same step as in the external scan: move past the rows seen and ask only for
					// the missing items.
					columnSpace += count;
					count = MCOUNT - mList.size();
				}
				cur.close();
			} else
			{
				cur.close();
				// The internal store is used up. The flag switches to external, and the remaining
				// slots are filled from external row 0.
				mIsExternal = 1;
				running = false;
				// 本机已无更多视频，从外存补足剩余数量
				getExternalMedia(0, MCOUNT - mList.size());
			}
		}
	}

	private String timeStrFormat(String time)
	{
		// For example, "185000" gives 185 seconds and is returned as "3:05". A null or
		// non-numeric value throws, and the caller's catch skips that video.
		long dtime = new Integer(time) / 1000;
		// Minutes are not folded into hours, so 3725 seconds gives "62:05".
		long minute = dtime / 60;
		long second = dtime % 60;
		return new StringBuilder(String.valueOf(minute)).append(second < 10 ? ":0" : ":").append(second).toString();
	}
}
