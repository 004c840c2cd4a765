/*
 * Builds the home page: an auto-advancing poster gallery with three dot indicators above a stack
 * of channel rows, each a horizontally scrolling strip of video bubbles. onCreate binds the
 * gallery to Selbemex.poster and starts a HomeTask that reports back through homeHandler.
 * homeHandler is the hub: SUCCESS carries a Channel that addView turns into a row, FAIL shows
 * network toasts, 800 advances the gallery and 400 scrolls one registered strip. The gallery timer
 * reposts itself every four seconds between onResume and onStop. Tapping a poster or bubble opens
 * SelbemexMediaPlayer with the video's id and title.
 */
package com.selbemex.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.adapter.GalleryAdapter;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.sqlite.MySQLite;
import com.selbemex.task.AsyncImageLoader;
import com.selbemex.task.HomeTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.CheckNetworkStatus;
import com.selbemex.util.DataPackage;
import com.selbemex.util.Poster;
import com.selbemex.view.SelbemexGallery;
import com.selbemex.view.HomeScrollViewCustom;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity {

	private LinearLayout 		homeLayout;
	/**
	 * Width most recently measured for a video image by the layout listener in addSubView.
	 */
	private int 				layout_width 	  = 0;
	/**
	 * Count of strips added to mScrollViewList.
	 */
	private int 				curLayoutItem 	  = 0;
	private AsyncImageLoader 	asyncImageLoader;
	private Context 			context;
	
	private Channel 				hotspotChannel;		// 热点视频TAB
		
	/**
	 * Strips wider than one page, in the order their channels arrived; message 400 picks one by
	 * the index in msg.arg1.
	 */
	private ArrayList<HomeScrollViewCustom> mScrollViewList;//home页滚屏集合
	
	/**
	 * Gallery timer, created in showPoster only when posters exist; onResume posts it and onStop
	 * removes it.
	 */
	private Runnable runGallery;
	/**广告Gallery**/
	private SelbemexGallery         	posterGallery; 
	/**广告Gallery适配器**/
	private GalleryAdapter        	posterAdapter; 
	/**广告圆点**/
	private ImageView[]     		posterImage;
	/**广告标题**/
	private TextView				posterTitle;
	
	/**处理首页更新数据的消息**/
	private Handler homeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failure is reported only when the device has no connection; the toasts bracket
			// rolling back the hotspot channel's page, if that channel is set.
			case HomeTask.FAIL:
				// 数据读取失败了....显示错误数据...
				if (!CheckNetworkStatus.hasInternet(context)) {
					try {
						Toast.makeText(context,R.string.AlertDialog_no_network, Toast.LENGTH_SHORT).show();
						if (hotspotChannel != null) {
							hotspotChannel.rollBackPage();
						}
						Toast.makeText(context, R.string.data_error_retry,Toast.LENGTH_SHORT).show();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} 
				}
				break;
			case HomeTask.SUCCESS: // 读取到频道数据
				Channel channel = (Channel) msg.obj;
				addView(channel);
				break;
			case 400: // 滚动指定的ScrollView
				int index = msg.arg1;
				// arg1 must be a valid index into mScrollViewList.
				HomeScrollViewCustom msview = mScrollViewList.get(index);
				if (msview != null) {
					// Moves by one bubble's width, a third of the screen, then starts the strip's
					// scroller task.
					msview.scrollBy((Selbemex.WIDTH / 3), 0);
					msview.startScrollerTask();
				}
				break;
			case 800: // 广告Gallery自动切换
				if (posterGallery != null) {
					// Advances one poster; the adapter is endless and shows position % 3, so from
					// the starting selection 300 the next one is 301, the second poster.
					posterGallery.setSelection(posterGallery.getSelectedItemPosition() + 1);
				}
				break;
			}
		}
	};
	
	/**添加GalleryView**/
	private void initHeader(){
		posterGallery = (SelbemexGallery) findViewById(R.id.gallery);
		posterTitle = (TextView) findViewById(R.id.poster_title);
		
		// Three dots for the three posters that onItemSelected cycles through with position % 3.
		posterImage[0] = (ImageView) findViewById(R.id.imageView1);
		posterImage[1] = (ImageView) findViewById(R.id.imageView2);
		posterImage[2] = (ImageView) findViewById(R.id.imageView3);
		
		posterAdapter = new GalleryAdapter(this, posterGallery);
		
		posterGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				String title = null;
				// A title is shown only when exactly three posters are loaded; otherwise the text
				// is set to null.
				if (Selbemex.poster.size() == 3) {
					title = Selbemex.poster.get(position % 3).title;
				}
				try {
					posterTitle.setText(title);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Selects the current dot and clears its neighbours with wrap-around; e.g. 301 % 3
				// = 1 selects dot 1 and clears dots 0 and 2, while 300 % 3 = 0 makes dot 2 its
				// left neighbour.
				int le;
				if (position % 3 == 0) {
					le = 2;
				} else {
					le = position % 3 - 1;
				}
				posterImage[le].setBackgroundResource(R.drawable.dot_unselected);
				posterImage[position % 3].setBackgroundResource(R.drawable.dot_selected);

				if (position % 3 == 2) {
					le = 0;
				} else {
					le = position % 3 + 1;
				}
				try {
					posterImage[le].setBackgroundResource(R.drawable.dot_unselected);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**convertP2D**/
	private DataPackage convertP2D(Poster poster){
		// Copies a poster's image URL, video id, title, description and star count into a new
		// DataPackage.
		DataPackage datapackage = new DataPackage();
		datapackage.imageURL = poster.imgUrl;
		datapackage.vid = poster.video_id;
		datapackage.title = poster.title;
		datapackage.desc = poster.desc;
		datapackage.starNum = poster.starNum;
		return datapackage;
	}
	/**委托onCreate(Bundle savedInstanceState)**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homelayout);
		
		context = this;
		
		// Must exist before initHeader fills it.
		posterImage = new ImageView[3];
		
		mScrollViewList = new ArrayList<HomeScrollViewCustom>();
		
		/**添加GalleryView**/
		initHeader();
		
		// initHeader must run first, since it creates posterAdapter and finds posterGallery.
		posterAdapter.setData(Selbemex.poster);
		posterGallery.setAdapter(posterAdapter);
		posterGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position % 3 maps the repeated gallery positions onto three posters, so
				// Selbemex.poster must hold at least three.
				Poster poster = Selbemex.poster.get(position % 3);
				// Posters with an empty video_id are ignored on tap.
				if (poster != null && !poster.video_id.equals("")) {
					Intent in = new Intent(HomeActivity.this,SelbemexMediaPlayer.class);
					in.putExtra("video_id", poster.video_id);
					in.putExtra("video_title", poster.title);
					startActivityForResult(in, 101);
				}
			}
		});
		// homeLayout and asyncImageLoader are set before any HomeTask result can reach addView,
		// which uses both.
		homeLayout = (LinearLayout) findViewById(R.id.home_scroll_item_layout);
		/**获取请求URL**/
		String homeUrl = Selbemex.getUrlCommend();    
		asyncImageLoader = new AsyncImageLoader();
		/**首页请求数据  (homeUrl,homeHandler)**/
		new HomeTask(homeUrl).execute(homeHandler);
		/**Gallery播放示例**/
		showPoster();
	}
	private void showPoster() {
		// With no posters nothing starts, and runGallery stays null so onResume posts no timer.
		// Otherwise the gallery starts at size*100, e.g. 300 for three posters, which maps to
		// poster 0 through position % 3.
		if(!Selbemex.poster.isEmpty()){
			//循环播放设置setSelection初始值
			posterGallery.setSelection(Selbemex.poster.size()*100);
			try {
				posterAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Created only once, so removeCallbacks in onStop matches the instance onResume
			// posted.
			if (runGallery == null) {
				runGallery = new ScrollViewRunnable(0, 800);
			}
		}
	}
	/**
	 * Sends its code with arg1 = item to homeHandler and reposts itself after 4000 ms until
	 * removeCallbacks stops it; with code 800 each run advances the gallery one poster.
	 */
	class ScrollViewRunnable implements Runnable {
		private int code = 0;
		private int item = 0;
		public ScrollViewRunnable(int item, int code) {
			this.item = item;
			this.code = code;
		}
		@Override
		public void run() {
			if (homeHandler != null) {
				Message msg = homeHandler.obtainMessage();
				msg.what = code;
				msg.arg1 = item;
				homeHandler.sendMessage(msg);
				homeHandler.postDelayed(this, 4000);
			}
		}
	}
	/**
	 * Builds one page of a strip from the videos at start to end-1, at most three, filling bubble
	 * slots in order. Its width is that share of the screen minus footBlock: with Selbemex.WIDTH
	 * 720 and two videos, 720*2/3 - 2 = 478.
	 */
	@SuppressLint("NewApi")
	private View addSubView(List<DataPackage> videoList, int start, int end) {
		final View rootView = getLayoutInflater().inflate(R.layout.item_home_layout, null);
		
		int footBlock = 2;
		
		/**获得气泡LayoutID**/
		int layoutId[] = { R.id.item_home_layout_one, R.id.item_home_layout_two,R.id.item_home_layout_three };
		/**获得播放次数TextView BackgroundResource**/
		int rtcViewId[] = {R.id.video_ctr_text_one, R.id.video_ctr_text_two ,R.id.video_ctr_text_three};
		/**获得ImageView BackgroundResource**/
		int imageViewId[] = {R.id.video_image_one, R.id.video_image_two,R.id.video_image_three };
		/**获取视频时间TextView BackgroundResource**/
		int durationViewId[] = {R.id.video_duration_text_one, R.id.video_duration_text_two,R.id.video_duration_text_three };
		/**获取视频标题**/
		int titleViewId[] = new int[3];
		titleViewId[0] = R.id.video_title_one;
		titleViewId[1] = R.id.video_title_two;
		titleViewId[2] = R.id.video_title_three;
		/**获取视频子标题**/
		int subTitleViewId[] = new int[3];
		subTitleViewId[0] = R.id.video_subtitle_one;
		subTitleViewId[1] = R.id.video_subtitle_two;
		subTitleViewId[2] = R.id.video_subtitle_three;
		/**子行气泡个数**/
		int subItemNum = end - start;
		/**子项宽度**/
		int width =  Selbemex.WIDTH * subItemNum / 3 - footBlock;
		
		// 设置子项的大小
		rootView.setLayoutParams(new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
		// i walks the video list while j walks bubble slots 0 to 2, so end - start above three
		// would overrun the slot ID arrays.
		int j = 0;
		int i = start;
		/**循环 i=start; i < end; i++, j++**/
		while (i < end) {
			final DataPackage data = videoList.get(i);
			// An empty play count is shown as 0.
			TextView rtc_text = (TextView) rootView.findViewById(rtcViewId[j]);
			/**设置视频播放次数**/
			rtc_text.setText(data.pv.equals("") ? "0" : data.pv);
			// The URL in the tag lets the loader callback find this exact ImageView with
			// findViewWithTag.
			final ImageView video_image = (ImageView) rootView.findViewById(imageViewId[j]);
			/**设置视频封面URI为tag**/
			video_image.setTag(data.imageURL);
			// After the image's first layout its measured size is written into its layout params
			// and the page is made visible; the listener removes itself so this runs once.
			ViewTreeObserver vto2 = video_image.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					video_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int height = video_image.getHeight();
					int width = video_image.getWidth();
					layout_width = width;
					ViewGroup.LayoutParams params = video_image.getLayoutParams();
					params.width = width;
					params.height = height;
					video_image.setLayoutParams(params);
					rootView.setVisibility(View.VISIBLE);
				}
			});
			/**后台开启线程加载图片**/
			Bitmap bitmap = asyncImageLoader.loadBitmap(i, data.imageURL,new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					// If no view in this page still carries that URL, the bitmap is dropped.
					ImageView imageV = (ImageView) rootView.findViewWithTag(imageUrl);
					if (imageV != null) {
						imageV.setImageBitmap(imageBitmap);
					}
				}
			});
			// A bitmap returned right away is shown now; otherwise the callback sets it later.
			if (bitmap != null) {
				video_image.setImageBitmap(bitmap);
			}
			// 绑定气泡点击事件
			final View subLayoutView = rootView.findViewById(layoutId[j]);
			subLayoutView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Bubbles without a video id do nothing; otherwise the video's data is stored
					// through MySQLite before the player starts.
					if (data.vid != null && !data.vid.equals("")) {
						MySQLite.setDataPackage(data); // 点击列表，保存当前视频数据
						Intent in = new Intent(HomeActivity.this,SelbemexMediaPlayer.class);
						in.putExtra("video_id", data.vid);
						in.putExtra("video_title", data.title);
						startActivityForResult(in, 101);
					}
				}
			});

			/**获取视频时间**/
			TextView duration_text = (TextView) rootView.findViewById(durationViewId[j]);
			duration_text.setText(data.duration);
			/**获取视频标题**/
			TextView title_text = (TextView) rootView.findViewById(titleViewId[j]);
			title_text.setText(data.title);
			/**获取视频子标题**/
			TextView subTitle_text = (TextView) rootView.findViewById(subTitleViewId[j]);
			subTitle_text.setText(data.subTitle);
			i++;
			j++;
		}
		/**End While**/
		/**
		 * 排除最多3个子项==气泡后面个剩余空子项
		 */
		for (i = 2; i >= end - start; i--) {
			// Hides slots from index 2 down to the first unused one: two videos hide slot 2, one
			// video hides slots 2 and 1, three hide none.
			View v = rootView.findViewById(layoutId[i]);
			v.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * Turns one Channel into a titled row whose videos are split into pages of three; seven videos
	 * give pages 0-3 and 3-6 in the loop and a remainder page 6-7.
	 */
	private void addView(Channel channel) {

		/**获取布局文件**/
		View rootView = getLayoutInflater().inflate(R.layout.item_homelayout,null);
		TextView tv = (TextView) rootView
				.findViewById(R.id.item_home_layout_textview);
		tv.setText(channel.channelName);

		final ImageView leftView = (ImageView) rootView
				.findViewById(R.id.home_scroll_left);
		// An alpha of 77 out of 255 is the dimmed arrow; the strip starts at its left edge, so the
		// left arrow starts dimmed.
		leftView.setAlpha(77);
		final ImageView rightView = (ImageView) rootView
				.findViewById(R.id.home_scroll_right);
		
		final HomeScrollViewCustom hScrollView = (HomeScrollViewCustom) rootView
				.findViewById(R.id.home_hot_scroll);
		hScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the scroll view; on release the scroller
				// task starts and the strip is marked as touched.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hScrollView.startScrollerTask();
					if (!hScrollView.isFirstTouchOrEnd) {
						hScrollView.isFirstTouchOrEnd = true;
					}
				}
				return false;
			}
		});
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hScrollView != null) {
					// Each arrow moves one screen width, about one page of three bubbles.
					hScrollView.scrollBy(-Selbemex.WIDTH, 0);
					hScrollView.startScrollerTask();
				}
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hScrollView != null) {
					hScrollView.scrollBy(Selbemex.WIDTH, 0);
					hScrollView.startScrollerTask();
				}
			}
		});
		hScrollView.setOnScrollStopListener(new HomeScrollViewCustom.OnScrollStopListener() {

			@Override
			public void onScrollToRightEdge() {
				leftView.setAlpha(255);
				rightView.setAlpha(77);
				// The first time the right edge is reached before any touch, the strip jumps back
				// to the start, and the flag stops this from happening again.
				if (!hScrollView.isFirstTouchOrEnd) {
					hScrollView.scrollTo(0, 0);
					hScrollView.startScrollerTask();
					hScrollView.isFirstTouchOrEnd = true;
				}
			}

			@Override
			public void onScrollToMiddle() {
				leftView.setAlpha(255);
				rightView.setAlpha(255);
			}

			@Override
			public void onScrollToLeftEdge() {
				leftView.setAlpha(77);
				rightView.setAlpha(255);
			}

			@Override
			public void onScrollStopped() {
			}
		});
		/**获得气泡ScrollView**/
		LinearLayout rootViewLayout = (LinearLayout) rootView.findViewById(R.id.home_hot_scrollview);
		int i = 0;
		/**将气泡添加到水准滚屏**/
		for (; i < channel.videoList.size() / 3; i++) {
			rootViewLayout.addView(addSubView(channel.videoList, i * 3, (i + 1) * 3));
		}
		int num = channel.videoList.size() % 3;
		if (num != 0) {
			rootViewLayout.addView(addSubView(channel.videoList, i * 3, (i * 3) + num));
		}

		// A row that fits on one page, with one, two or exactly three videos, keeps both arrows
		// dimmed and gets no edge listener; every other row is registered for message 400.
		if ((i == 0 && num != 0) || (i == 1 && num == 0)) {
			leftView.setAlpha(77);
			rightView.setAlpha(77);
			hScrollView.setOnScrollStopListener(null);
		} else {
			mScrollViewList.add(hScrollView);
			curLayoutItem += 1;
		}

		homeLayout.addView(rootView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the gallery timer after four seconds whenever the activity returns to the
		// foreground.
		if (runGallery != null && homeHandler != null) {
			homeHandler.postDelayed(runGallery, 4000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (homeHandler != null) {
			// Stops the timer so the gallery does not advance while the activity is not visible.
			homeHandler.removeCallbacks(runGallery);
		}
	}
	
	/**按手机返回键**/
	@Override
	public void onBackPressed() {		
		// Fragment back-stack entries are popped by the default handler; with none left, the
		// parent activity handles the key.
		if(getSupportFragmentManager().getBackStackEntryCount()>0){
			super.onBackPressed();
		} else {
			getParent().onBackPressed();//由父Activity来处理返回事件。
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
