/*
 * Shows the device's videos in a grid that fills page by page through SearchMediaInfoTask. Each
 * page arrives in mHandler as message 1101, with the list in obj, a value kept as isExternal in
 * arg1 and an end flag in arg2. WaterScrollView calls onBottom when the user lifts a finger at the
 * end of the scroll, and that requests the page starting at the current list size. Tapping a video
 * of at least 12 seconds stores it in Selbemex.uploadFileInfo and opens UploadMessageFragment. The
 * list and adapter outlive the view, so returning from the back stack rebinds them instead of
 * searching again.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selbemex.adapter.LocalMediaVideoAdapter;
import com.selbemex.phone.R;
import com.selbemex.task.SearchMediaInfoTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.ClassViewPagerFragmentInt;
import com.selbemex.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadLocalMediaVideoFragment extends Fragment implements ClassViewPagerFragmentInt{

	private final String TAG = "UploadLocalMediaVideoFragment";
	/**
	 * Only grows: each page is appended, so a grid position is also the index into this list.
	 */
	private List<VideoInfo> mediaFileInfoList = new ArrayList<VideoInfo>();
	private GridView mediaView;
	private LocalMediaVideoAdapter mediaAdapter;
	private WaterScrollView mScrollView;
	/**
	 * Taken from each reply's arg1 and passed into the next search unchanged.
	 */
	private int isExternal = 0;
	/**
	 * Taken from each reply's arg2; any nonzero value stops onBottom from asking for more pages.
	 */
	private int isFinish = 0;
	// true while a page is being searched, so that the same page is not asked for twice
	private boolean isSearching = false;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1101:
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> list = (ArrayList<VideoInfo>)msg.obj;
				if (list != null && list.size() > 0) {
					mediaFileInfoList.addAll(list);
				}
				// Called even for an empty page, so the adapter exists after the first reply in
				// every case.
				addView(0);
				isExternal = msg.arg1;
				isFinish = msg.arg2;
				isSearching = false;
				// The tip only shows when nothing at all has been found, not when a later page
				// comes back empty.
				if (mediaFileInfoList.size() == 0) {
					Selbemex.showTips(R.string.load_media_finish);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
			
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.uploadmediafilelayout, null);
		mScrollView = (WaterScrollView)rootView.findViewById(R.id.upload_media_video_scrollview);
		mScrollView.initChildView();
		mScrollView.setOnScrollListener(this);
		mediaView = (GridView)rootView.findViewById(R.id.upload_media_video_view);
		// mediaFileInfoList is set when the fragment is built, so this branch depends on the
		// adapter, which exists once a page has arrived before the view is recreated. The adapter
		// is then pointed at the new GridView.
		if (mediaAdapter != null && mediaFileInfoList != null) {
			mediaAdapter.setMView(mediaView);
			mediaView.setAdapter(mediaAdapter);
			mediaView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					VideoInfo info = mediaFileInfoList.get(position);
					if (isLongEnough(info.getPlayTime())) {
						Selbemex.uploadFileInfo = info;
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.replace(R.id.about_frame_layout, new UploadMessageFragment());
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else {
						Selbemex.showTips(R.string.upload_video_error);
					}
				}
				
			});
		}
		else {
			isSearching = true;
			// The first page starts at offset 0.
			new SearchMediaInfoTask(0, isExternal).execute(mHandler);
		}
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBottom() {
		// load the next page unless the search reported it is finished or a page is still coming
		if (isFinish == 0 && !isSearching) {
			isSearching = true;
			// The offset is the number of videos already held: after 20 items the next search
			// starts at 20.
			new SearchMediaInfoTask(mediaFileInfoList.size(), isExternal).execute(mHandler);
		}
	}

	@Override
	public void onTop() {
		
	}

	@Override
	public void onScroll() {	
	}
	
	@Override
	public void addView(int id) {
		if (mediaAdapter == null) {
			mediaAdapter = new LocalMediaVideoAdapter(getActivity(),mediaFileInfoList);
			mediaAdapter.setMView(mediaView);
			mediaView.setAdapter(mediaAdapter);
			mediaView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The same handling as the listener set in onCreateView, for a grid wired on
					// the first page.
					VideoInfo info = mediaFileInfoList.get(position);
					if (isLongEnough(info.getPlayTime())) {
						Selbemex.uploadFileInfo = info;
						FragmentTransaction transaction = getFragmentManager().beginTransaction();
						transaction.replace(R.id.about_frame_layout, new UploadMessageFragment());
						transaction.addToBackStack(null);
						transaction.commit();
					}
					else {
						Selbemex.showTips(R.string.upload_video_error);
					}
				}
				
			});
		}
		else {
			mediaAdapter.notifyDataSetChanged();
		}
	}
	
	// true if the "m:s" play time is at least 12 seconds
	private boolean isLongEnough(String time)
	{
		// The time must look like "m:s" with numeric parts, or parsing throws. "1:05" gives 65
		// seconds and true; "0:11" gives 11 and false.
		String[] str = time.split(":");
		long minute = Long.parseLong(str[0]);
		long second = Long.parseLong(str[1]);
		long num = minute * 60 + second;
		if (num < 12) {
			return false;
		}
		else {
			return true;
		}
	}
}
