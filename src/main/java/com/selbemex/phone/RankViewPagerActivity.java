/*
 * Shows three ranking pages, for day, week and month, in a ViewPager kept in step with three radio
 * buttons. Each page index owns a Channel, a scroll view and a grid. At creation every page starts
 * a FetchTask tagged with its index, and mHandler reads that index from arg1 to fill the right
 * grid. The scroll views call back onBottom, which fetches the next page of the visible list.
 * Message 302, sent when the pager settles, refreshes the page then showing.
 */
package com.selbemex.phone;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selbemex.adapter.VideoImageAdapter;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.task.FetchTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.CheckNetworkStatus;
import com.selbemex.util.ClassViewPagerFragmentInt;
import com.selbemex.util.DataPackage;
import com.selbemex.view.WaterScrollView;

import java.util.ArrayList;

public class RankViewPagerActivity extends FragmentActivity implements
		ClassViewPagerFragmentInt {

	private ViewPager mPager;
	private RadioGroup radioGroup;
	private MyPagerAdapter myPagerAdapter;

	// config

	private RadioButton[] radioBt = new RadioButton[3];
	/**
	 * The order sets the page index: 0 day, 1 week, 2 month, matching radioBt and the ViewPager
	 * positions.
	 */
	private int[] radioBtId = { Selbemex.ActivityState_TopPlay_Day,
			Selbemex.ActivityState_TopPlay_Week, Selbemex.ActivityState_TopPlay_Month };

	/**
	 * These per-page arrays and the data arrays below are indexed by the same page number as
	 * radioBtId.
	 */
	private WaterScrollView[] subScrollView = new WaterScrollView[3];
	private GridView[] subGridView = new GridView[3];

	// data

	private VideoImageAdapter[] subGridAdapter = new VideoImageAdapter[3];
	private Channel[] subChannel = new Channel[3];

	/**
	 * Clicks only move the pager; the page-change listener then updates which radio button is
	 * checked.
	 */
	private View.OnClickListener radioBtListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.rank_day_bt:

				mPager.setCurrentItem(0);
				break;

			case R.id.rank_week_bt:

				mPager.setCurrentItem(1);
				break;

			case R.id.rank_month_bt:

				mPager.setCurrentItem(2);
				break;

			default:
				break;

			}

		}

	};

	private void initPagerView() { // 初始化viewpager

		ArrayList<View> viewList = new ArrayList<View>();

		for (int i = 0; i < radioBtId.length; i++) {

			// Each page gets its own channel and its own FetchTask carrying index i, so replies
			// can be routed back to this page.
			subChannel[i] = Selbemex.getNowChannel(radioBtId[i]);

			View subView = LayoutInflater.from(this).inflate(
					R.layout.ranklayout, null);

			subScrollView[i] = (WaterScrollView) subView
					.findViewById(R.id.rank_water_scrollview);
			subScrollView[i].initChildView();
			subScrollView[i].setOnScrollListener(this);

			subGridView[i] = (GridView) subView
					.findViewById(R.id.rank_video_grid_view);

			new FetchTask(subChannel[i], i).execute(mHandler);

			viewList.add(subView);
		}

		myPagerAdapter = new MyPagerAdapter(viewList);

		mPager.setAdapter(myPagerAdapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rankfragmentlayout);

		initRadioView();

		mPager = (ViewPager) findViewById(R.id.rank_pager);
		// A limit of 3 with three pages keeps every page attached, so no page view is destroyed
		// and re-added while swiping.
		mPager.setOffscreenPageLimit(3);

		mPager.setCurrentItem(0);

		initPagerView();

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Tracks the selected page so onPageSelected can uncheck the old button; it starts at
			// 0 to match the first page.
			private int currentItemId = 0;

			@Override
			public void onPageScrollStateChanged(int state) {

				// When a swipe settles, message 302 asks the handler to refresh the grid of the
				// page now shown, which addView skipped while that page was off screen.
				if (state == ViewPager.SCROLL_STATE_IDLE) {

					Message msg = mHandler.obtainMessage();

					msg.what = 302;

					msg.arg1 = currentItemId;

					mHandler.sendMessage(msg);

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				radioBt[currentItemId].setChecked(false);

				currentItemId = position;

				radioBt[currentItemId].setChecked(true);

			}
		});

	}

	private void initRadioView() {

		radioBt[0] = (RadioButton) findViewById(R.id.rank_day_bt);
		radioBt[1] = (RadioButton) findViewById(R.id.rank_week_bt);
		radioBt[2] = (RadioButton) findViewById(R.id.rank_month_bt);

		radioBt[0].setOnClickListener(radioBtListener);
		radioBt[1].setOnClickListener(radioBtListener);
		radioBt[2].setOnClickListener(radioBtListener);

	}

	@Override
	public void onBackPressed() {

		// Back is handed to the hosting activity, so inside the tab host MainTabActivity's back
		// rules apply.
		getParent().onBackPressed();

	}

	@Override
	public void onBottom() { // more++
		int currentPageId = mPager.getCurrentItem();

		// A null url stops further loading for that page; a page still being fetched is not asked
		// for again.
		String url = subChannel[currentPageId].nextPage();

		if (url != null && !subChannel[currentPageId].isFetching) {

			// The channel's url is moved to the next page before the fetch is started.
			subChannel[currentPageId].url = url;

			new FetchTask(subChannel[currentPageId], currentPageId)
					.execute(mHandler);
		}

	}

	@Override
	public void onTop() {
	}

	@Override
	public void onScroll() {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// arg1 is the page index the FetchTask was given, or the pager position for message
			// 302.
			int id = msg.arg1;

			switch (msg.what) {

			case FetchTask.SUCCESS:// 首次获取数据完成

				// nowSize records how many videos the list holds after this fetch.
				subChannel[id].nowSize = subChannel[id].videoList.size();

				// A channel with no videos only shows a toast; returning skips addView, so its
				// grid gets no adapter.
				if (subChannel[id].totalVideo == 0) {

					try {

						Toast.makeText(Selbemex.mContext, R.string.dataNull,
								Toast.LENGTH_SHORT).show();

					} catch (Resources.NotFoundException e) {

						e.printStackTrace();
					}

					return;
				}

				addView(msg.arg1);

				break;

			case FetchTask.FAIL:// 获取数据失败

				// Failures are handled only when there is no network: the channel's page is rolled
				// back and two toasts are shown. With a network, a failure changes nothing.
				if (!CheckNetworkStatus.hasInternet(Selbemex.mContext)) {
					try {
						Toast.makeText(Selbemex.mContext,
								R.string.AlertDialog_no_network,
								Toast.LENGTH_SHORT).show();

						subChannel[id].rollBackPage();

						Toast.makeText(Selbemex.mContext,
								R.string.data_error_retry, Toast.LENGTH_SHORT)
								.show();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}

				break;

			case 302:

				addView(msg.arg1);

				break;

			default:
				break;

			}

		}
	};

	@Override
	public void addView(final int mid) { // 添加视频

		// The first call for a page binds an adapter to the channel's videoList. Later calls only
		// refresh it, and only for the visible page; the others wait for a 302 message.
		if (subGridAdapter[mid] == null) {

			subGridAdapter[mid] = new VideoImageAdapter(subChannel[mid].videoList, subGridView[mid]);

			subGridView[mid].setAdapter(subGridAdapter[mid]);

			subGridView[mid].setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					DataPackage data = (DataPackage) subChannel[mid].videoList.get(position);

					// Entries with no video id are ignored; others open the player with their id
					// and title under request code 103.
					if (data.vid == null || data.vid.equals("")) return;

					Intent in = new Intent(RankViewPagerActivity.this,
							SelbemexMediaPlayer.class);

					in.putExtra("video_id", data.vid);
					in.putExtra("video_title", data.title);

					startActivityForResult(in, 103);

				}

			});

		} else if (mPager.getCurrentItem() == mid) {

			subGridAdapter[mid].notifyDataSetChanged();

		}
	}

	/**
	 * Serves a fixed list of page views. instantiateItem adds the view at a position and returns
	 * the view itself as the key, which is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> mList;

		public MyPagerAdapter(ArrayList<View> list) {

			mList = list;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = mList.get(position);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

}
