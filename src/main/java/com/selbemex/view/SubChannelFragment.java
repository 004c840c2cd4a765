/*
 * Shows several sub-channels as swipeable pages, one video grid for each id in the "subchannel_id"
 * argument, with a row of dots marking the current page. onCreateView sizes the parallel
 * per-channel arrays from that id list and starts one FetchTask per channel, and the results come
 * to mHandler with the page index in arg1, where a success builds or refreshes that page's grid.
 * The scroll views get this fragment as their listener, and its onBottom fetches the next page of
 * the visible channel; tapping a video opens the media player. isLive is true while the view
 * exists and makes the handler drop messages after onDestroyView.
 */
package com.selbemex.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.adapter.VideoImageAdapter;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.phone.R;
import com.selbemex.task.FetchTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.CheckNetworkStatus;
import com.selbemex.util.ClassViewPagerFragmentInt;
import com.selbemex.util.DataPackage;

import java.util.ArrayList;

public class SubChannelFragment extends Fragment implements ClassViewPagerFragmentInt{
	private final String TAG = "SubChannelFragment";
	
	/**
	 * Parallel arrays: index i is the pager position and the i-th id from the arguments.
	 */
	private int[] subChannelId;
	private WaterScrollView[] subScrollView;
	private GridView[] subGridView;
	private VideoImageAdapter[] mAdapter;
	private Channel[] mChannel;
	private ImageView[] pointView;
	
	private ViewPager mPager;
	/**
	 * Set in onCreateView and cleared in onDestroyView, so fetches that finish after the view is
	 * gone are ignored.
	 */
	private boolean isLive = false;
	
	/**
	 * The last toast shown, kept so a page swipe can cancel it.
	 */
	private Toast mToast;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isLive == false) return ;
			int id = msg.arg1;
			switch (msg.what) {
			// A fetch finished. A channel with no videos at all gets a toast instead of a grid.
			case FetchTask.SUCCESS:
				// nowSize takes the list size at the moment the fetch ends.
				mChannel[id].nowSize = mChannel[id].videoList.size();
				if(mChannel[id].totalVideo != 0){
					// Only channels whose totalVideo is nonzero get a grid.
					addView(msg.arg1);
				}else{
					try {
						mToast = Toast.makeText(Selbemex.mContext, R.string.dataNull, Toast.LENGTH_SHORT);
						mToast.show();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
				
			// FAIL is acted on only when offline: toast, then rollBackPage on that channel. With a
			// network present the message is ignored.
			case FetchTask.FAIL:
				if(!CheckNetworkStatus.hasInternet(Selbemex.mContext)){
					try {
						mToast = Toast.makeText(Selbemex.mContext, R.string.AlertDialog_no_network, Toast.LENGTH_SHORT);
						mToast.show();
						// Undoes the channel's page step through rollBackPage, since the offline
						// fetch brought nothing.
						mChannel[id].rollBackPage();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
				
			// Sent by onPageScrollStateChanged when a swipe settles, with the current page in
			// arg1, so that page's grid is created or refreshed.
			case 302:
				addView(msg.arg1);
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Replaces pointView with num new dots; dot 0 starts with the lock drawable and the others
	 * with the thumb drawable, matching the pager's first page.
	 */
	private void addPoint(int num, LinearLayout pointV){
		pointView = new ImageView[num];
		for (int i = 0; i < num; i++) {
			pointView[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 4, 8, 4);
			pointView[i].setLayoutParams(params);
			pointView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			if(i == 0)
				pointView[i].setBackgroundResource(R.drawable.player_control_progress_lock);
			else
				pointView[i].setBackgroundResource(R.drawable.player_control_progress_thumb);
			pointV.addView(pointView[i]);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isLive = true;
		// The arguments must hold an int array under "subchannel_id"; its length fixes the number
		// of pages.
		subChannelId = getArguments().getIntArray("subchannel_id");
		View rootView = inflater.inflate(R.layout.subchannellayout, null);
		LinearLayout pointLayoutView = (LinearLayout) rootView.findViewById(R.id.viewpager_point_layout);
		int num = subChannelId.length;
		addPoint(num, pointLayoutView);
		mPager = (ViewPager) rootView.findViewById(R.id.subchannel_viewpager);
		// Sized before initSubView fills them; mAdapter entries stay null until the first addView
		// for that page.
		subScrollView = new WaterScrollView[num];
		subGridView = new GridView[num];
		mAdapter = new VideoImageAdapter[num];
		mChannel = new Channel[num];
		initSubView(inflater);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match the first dot addPoint highlights.
			private int currentItem = 0; 
			@Override
			public void onPageSelected(int id) {
				// Moves the highlight from the old dot to the new one, so exactly one dot shows
				// the lock drawable.
				pointView[currentItem].setBackgroundResource(R.drawable.player_control_progress_thumb);
				currentItem = id;
				pointView[currentItem].setBackgroundResource(R.drawable.player_control_progress_lock);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if(mToast != null)
					mToast.cancel();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_IDLE){
					Message msg = mHandler.obtainMessage();
					msg.what = 302;
					msg.arg1 = currentItem;
					mHandler.sendMessage(msg);
				}
			}
		});
		return rootView;
	}
	
	private void initSubView(LayoutInflater inflater){
		ArrayList<View> viewList = new ArrayList<View>();
		for (int i = 0; i < subChannelId.length; i++) {
			// Pages are built in argument order, and each fetch gets index i so its reply lands on
			// the same page.
			mChannel[i] = Selbemex.getNowChannel(subChannelId[i]);
			View rootView = LayoutInflater.from(Selbemex.mContext).inflate(R.layout.subchannel_layout, null);
			TextView titleView = (TextView) rootView.findViewById(R.id.subchannel_layout_title);
			titleView.setText(mChannel[i].channelName);
			subScrollView[i] = (WaterScrollView) rootView.findViewById(R.id.subchannel_water_scrollview);
			subScrollView[i].initChildView();
			// This fragment is the scroll listener, so onTop, onBottom and onScroll receive the
			// scroll view's events.
			subScrollView[i].setOnScrollListener(this);
			subGridView[i] = (GridView) rootView.findViewById(R.id.subchannel_video_grid_view);
			viewList.add(rootView);
			new FetchTask(mChannel[i], i).execute(mHandler);
		}
		// The adapter is set only after every page view is built, since its list is fixed from
		// then on.
		mPager.setAdapter(new MPagerAdapter(viewList));
	}
	
	@Override
	public void addView(final int mid){
		// The first call for a page creates the adapter over that channel's video list; later
		// calls refresh only the visible page, and a page off screen is refreshed by the message
		// 302 when the user settles on it.
		if(mAdapter[mid] == null){
			mAdapter[mid] = new VideoImageAdapter(mChannel[mid].videoList, subGridView[mid]);
			subGridView[mid].setAdapter(mAdapter[mid]);
			subGridView[mid].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The list is read at click time, so items from later pages are clickable too.
					DataPackage data = (DataPackage) mChannel[mid].videoList.get(position);
					// Only items with a non-empty vid open the player; the request code 102
					// reaches onActivityResult, which only calls super.
					if(data.vid!=null && !data.vid.equals("")){
						Intent in = new Intent(getActivity(), SelbemexMediaPlayer.class);
						in.putExtra("video_id", data.vid);
						in.putExtra("video_title", data.title);
						startActivityForResult(in, 102);
					}
				}
			});
		}else{
			if(mPager.getCurrentItem() == mid)
				mAdapter[mid].notifyDataSetChanged();
		}
	}
	
	/**
	 * Pages over a fixed list of views built once; the pager adds and removes the same view
	 * objects as pages come into and out of range.
	 */
	class MPagerAdapter extends PagerAdapter{
		private ArrayList<View> list;
		public MPagerAdapter(ArrayList<View> mList){
			list = mList;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Returns the view itself as the page key, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(list.get(position));
			return list.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(list.get(position));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared before the views are removed, so a late fetch result never touches the removed
		// pages.
		isLive = false;
		mPager.removeAllViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onTop() {
	}
	
	@Override
	public void onBottom() {
		// Loads the next page of the visible channel. A null from nextPage means no more pages,
		// and a page still being fetched is not asked for again. The index is passed so the
		// result updates that page.
		int currentPageId = mPager.getCurrentItem();
		String url = mChannel[currentPageId].nextPage();
		if(url != null && !mChannel[currentPageId].isFetching){
			// Stored on the channel before the task starts, because FetchTask is given only the
			// channel and its index.
			mChannel[currentPageId].url = url;
			new FetchTask(mChannel[currentPageId], currentPageId).execute(mHandler);
		}
	}
	
	@Override
	public void onScroll() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
