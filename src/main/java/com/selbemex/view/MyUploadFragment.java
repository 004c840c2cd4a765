/*
 * Shows two pages of uploaded videos in a ViewPager, one per string id in myUploadId, switched by
 * two radio buttons or by swiping. Each page holds a WaterScrollView wrapping a GridView, with a
 * matching Channel that an UploadTask fills in the background. Results come back through mHandler,
 * which builds the page's adapter on first data or refreshes it later. All per-page state lives in
 * parallel arrays indexed by page number, so array sizes, radio buttons and pages must stay in
 * step. isLive stops handler work once the view is gone, and onBottom asks for the next page when
 * a list is scrolled to its end.
 */
package com.selbemex.view;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selbemex.adapter.VideoImageAdapter;
import com.selbemex.phone.R;
import com.selbemex.task.UploadTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.CheckNetworkStatus;
import com.selbemex.util.ClassViewPagerFragmentInt;

import java.util.ArrayList;

public class MyUploadFragment extends Fragment implements
		ClassViewPagerFragmentInt {
	private final String TAG = "MyUploadFragment";
	/**
	 * True from onCreateView until onDestroyView; mHandler drops every message while it is false,
	 * so late task results do not touch destroyed views.
	 */
	private boolean isLive = false;

	private ViewPager mPager;

	private WaterScrollView[] myUploadScrollView;
	private RadioButton[] myRadioBt;
	private ImageView[] pointView;

	/**
	 * Its length sets how many pages initPublicView builds, and the arrays created in onCreateView
	 * are fixed at 2 to match it.
	 */
	private int[] myUploadId = { R.string.my_upload_pass_file,
			R.string.my_upload_unpass_file };

	private GridView[] myUploadGridView;
	private VideoImageAdapter[] mAdapter;
	private Channel[] mChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initRadioBt(View rootView) {
		myRadioBt = new RadioButton[2];
		myRadioBt[0] = (RadioButton) rootView
				.findViewById(R.id.publicvideo_public_bt);
		myRadioBt[1] = (RadioButton) rootView
				.findViewById(R.id.publicvideo_unpublic_bt);

		View.OnClickListener radioListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.publicvideo_public_bt:
					if (mPager != null) {
						mPager.setCurrentItem(0);
					}
					break;
				case R.id.publicvideo_unpublic_bt:
					if (mPager != null) {
						mPager.setCurrentItem(1);
					}
					break;
				default:
					break;
				}
			}
		};
		myRadioBt[0].setOnClickListener(radioListener);
		myRadioBt[1].setOnClickListener(radioListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isLive = true;
		View rootView = inflater.inflate(R.layout.publicvideo_fragment_layout,
				null);
		mPager = (ViewPager) rootView.findViewById(R.id.publicvideo_pager);
		myUploadScrollView = new WaterScrollView[2];
		myUploadGridView = new GridView[2];
		mAdapter = new VideoImageAdapter[2];
		mChannel = new Channel[2];

		initRadioBt(rootView);
		initPublicView(inflater);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Mirrors the selected page so the previously checked radio button can be cleared;
			// starts at 0, the pager's first page.
			private int currentItem = 0;

			@Override
			public void onPageSelected(int id) {
				myRadioBt[currentItem].setChecked(false);
				currentItem = id;
				myRadioBt[currentItem].setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The settled page is built or refreshed only after a swipe ends.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Sends the current index as message 302 so addView runs on the handler after
					// the swipe settles.
					Message msg = mHandler.obtainMessage();
					msg.what = 302;
					msg.arg1 = currentItem;
					mHandler.sendMessage(msg);
				}
			}
		});
		return rootView;
	}

	private void initPublicView(LayoutInflater inflater) {
		ArrayList<View> viewList = new ArrayList<View>();
		for (int i = 0; i < myUploadId.length; i++) {
			mChannel[i] = Selbemex.getNowChannel(myUploadId[i]);
			View rootView = LayoutInflater.from(Selbemex.mContext).inflate(
					R.layout.ranklayout, null);
			myUploadScrollView[i] = (WaterScrollView) rootView
					.findViewById(R.id.rank_water_scrollview);
			myUploadScrollView[i].initChildView();
			// The fragment itself receives the scroll callbacks, so onBottom reads the pager's
			// current item to know which list reached its end.
			myUploadScrollView[i].setOnScrollListener(this);
			myUploadGridView[i] = (GridView) rootView
					.findViewById(R.id.rank_video_grid_view);

			viewList.add(rootView);

			// 获取公开/未公开视频
			new UploadTask(mChannel[i], i).execute(mHandler);
		}
		mPager.setAdapter(new MPagerAdapter(viewList));
	}

	@Override
	public void addView(int id) {
		// The first call creates the adapter over the channel's video list; later calls refresh
		// only the visible page, and an off-screen page catches up through message 302 when it is
		// shown.
		if (mAdapter[id] == null) {
			mAdapter[id] = new VideoImageAdapter(mChannel[id].videoList,
					myUploadGridView[id]);
			myUploadGridView[id].setAdapter(mAdapter[id]);
		} else {
			if (mPager.getCurrentItem() == id) {
				mAdapter[id].notifyDataSetChanged();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isLive) {
				return;
			}
			int id = msg.arg1;
			switch (msg.what) {
			// 302 is a page settling in the pager, SUCCESS a finished load and FAIL a failed one.
			// arg1 is always the page index.
			case 302:
				addView(msg.arg1);
				break;
			case 601:
				String vurl = (String) msg.obj;
				if (vurl != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setDataAndType(Uri.parse(vurl), "video/*");
					startActivity(intent);
				}
				break;
			// ISNULL falls through to SUCCESS, so an empty result shows the no-data toast when the
			// channel's totalVideo is 0.
			case UploadTask.ISNULL:
			case UploadTask.SUCCESS:
				if (mChannel[id].totalVideo == 0) {
					try {
						Toast.makeText(Selbemex.mContext, R.string.dataNull,
								Toast.LENGTH_SHORT).show();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				} else {
					addView(msg.arg1);
				}
				break;
			case UploadTask.FAIL:
				// A failure is reported, and the channel's page rolled back, only when the device
				// has no connection; with a connection the failure passes silently.
				if (!CheckNetworkStatus.hasInternet(Selbemex.mContext)) {
					try {
						Toast.makeText(Selbemex.mContext,
								R.string.AlertDialog_no_network,
								Toast.LENGTH_SHORT).show();
						mChannel[id].rollBackPage();
						Toast.makeText(Selbemex.mContext, R.string.data_error_retry,
								Toast.LENGTH_SHORT).show();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Serves a fixed list of prebuilt page views, adding or removing them from the pager by
	 * position and matching each view to itself as its key.
	 */
	class MPagerAdapter extends PagerAdapter {
		private ArrayList<View> list = null;

		public MPagerAdapter(ArrayList<View> mList) {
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

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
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

	/**
	 * 当前页的滚动视图滑动到最底部
	 */
	@Override
	public void onBottom() {
		int currentPageId = mPager.getCurrentItem();
		// a page still being fetched is not asked for again
		if (mChannel[currentPageId].totalPage > 0 && !mChannel[currentPageId].isFetching) {
			int nowMaxPage = mChannel[currentPageId].totalPage;
			// Rounds nowSize / nowPage up, e.g. nowSize 25 and nowPage 10 give 2, and the
			// remainder 5 makes it 3.
			int nowPage = mChannel[currentPageId].nowSize
					/ mChannel[currentPageId].nowPage;

			if (mChannel[currentPageId].nowSize
					% mChannel[currentPageId].nowPage != 0) {
				nowPage++;
			}

			// 获取下一页
			if (nowMaxPage < nowPage) {
				if (mChannel[currentPageId].totalPage > 1) {
					// While totalPage is above 1 the old page parameter is cut from its last
					// "&pageBean"; at totalPage 1 the index is appended to the url as it stands.
					mChannel[currentPageId].url = mChannel[currentPageId].url
							.substring(0,
									mChannel[currentPageId].url
											.lastIndexOf("&pageBean"));
				}

				// Asks for index totalPage + 1, e.g. page 3 when totalPage is 2, and the task's
				// reply arrives through mHandler like the first load.
				mChannel[currentPageId].url = mChannel[currentPageId].url
						+ "&pageBean.currentPageIndex="
						+ (mChannel[currentPageId].totalPage + 1);

				new UploadTask(mChannel[currentPageId], currentPageId)
						.execute(mHandler);
			}
		}
	}

	@Override
	public void onTop() {
	}

	@Override
	public void onScroll() {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLive = false;
		// Clears the pager's pages after isLive is dropped, so pending messages can no longer
		// rebuild them.
		mPager.removeAllViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
