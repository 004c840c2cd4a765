/*
 * Runs the app's main screen: a TabHost with home, channel, rank and about tabs driven by a radio
 * group, plus a fifth tab that shows search results. Creation starts a hot-word task, and its
 * reply to searchHandler builds the search dialog and enables the search button. Pressing Enter in
 * that dialog starts a fetch for a search channel, and that reply comes back to the same handler,
 * which switches to the results tab and fills its grid. The back key steps down from the dialog,
 * to the first tab, to an exit prompt.
 */
package com.selbemex.phone;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.selbemex.adapter.HotSearchAdapter;
import com.selbemex.adapter.VideoImageAdapter;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.task.FetchTask;
import com.selbemex.task.HotSearchTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Channel;
import com.selbemex.util.DataPackage;
import com.selbemex.view.MyDialog;
import com.selbemex.view.SearchAutoCompleteTextView;

/**
 * the activity of main tab
 */
public class MainTabActivity extends TabActivity {

	private final int CAMERA_REQUEST_CODE = 0;
	/**
	 * Equals RESULT_OK; onActivityResult compares the result code against it to decide whether the
	 * superclass is called.
	 */
	private final int CAMERA_RESULT_CODE = RESULT_OK;

	// content view
	private GridView searchView;
	/**
	 * Created on the first search result and reused afterwards, when only its list is swapped for
	 * the newest channel's list.
	 */
	private VideoImageAdapter searchAdapter;
	private ImageView searchButton;

	// Search Dialog
	private MyDialog searchDialog;
	private HotSearchAdapter hotAdapter = null; // auto complete items

	// tab host
	private TabHost mainTab;
	private RadioGroup radioGroup;
	private int layout_width, layout_height;

	/**
	 * Held so onPause can cancel a search-failure message that is still on screen.
	 */
	private Toast tipToast;
	
	/**
	 * Channel of the latest search; it is replaced on each Enter press and read by the handler and
	 * by the results grid's item clicks.
	 */
	private Channel searchChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.maintablayout);

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The hot-word list is emptied before the task refills it; searchHandler builds the search
		// dialog when the task reports FAIL or SUCCESS.
		Selbemex.hotSearch.clear();
		new HotSearchTask(Selbemex.getUrlHotSearch())
				.execute(searchHandler);

		// WIDTH is the display width and HEIGHT half the display height; both dialogs size
		// themselves from WIDTH.
		Selbemex.WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		Selbemex.HEIGHT = getWindowManager().getDefaultDisplay().getHeight() / 2;

		initView();

		initRadioButton();
	}

	/**
	 * initial the view
	 */
	private void initView() {

		searchView = (GridView) findViewById(R.id.search_list_grid_view);

		searchButton = (ImageView) findViewById(R.id.search_image_bt);
		// The click listener below switches on the view id, which is search_image_bt because the
		// view was found by that id; the tag is not read in this class.
		searchButton.setTag(Integer.valueOf(R.id.search_image_bt));
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {

				case R.id.search_image_bt:

					searchDialog.show();
					break;

				default:
					break;

				}

			}

		});
		// Stays disabled until searchHandler handles the hot words, because searchDialog is null until
		// then and a click would call show() on it.
		searchButton.setEnabled(false);
		mainTab = (TabHost) findViewById(android.R.id.tabhost);

		mainTab.setup();

		mainTab.addTab(mainTab
				.newTabSpec("home")
				.setIndicator("homeTab")
				.setContent(
						new Intent(this, HomeActivity.class)));

		mainTab.addTab(mainTab
				.newTabSpec("channel")
				.setIndicator("channelTab")
				.setContent(
						new Intent(this,
								ChannelActivity.class)));

		mainTab.addTab(mainTab
				.newTabSpec("rank")
				.setIndicator("rankTab")
				.setContent(
						new Intent(this,
								RankViewPagerActivity.class)));

		mainTab.addTab(mainTab
				.newTabSpec("about")
				.setIndicator("aboutTab")
				.setContent(
						new Intent(this,
								AboutActivity.class)));

		// The search tab shows a view from this layout rather than an activity; it is index 4,
		// which searchHandler selects, and no radio button points to it.
		mainTab.addTab(mainTab
				.newTabSpec("search")
				.setIndicator("searchTab")
				.setContent(R.id.my_search_title_layout));

		mainTab.setCurrentTab(0);

	}

	private void initSearchDialog() {

		searchDialog = new MyDialog(this, R.style.searchdialogstyle);

		View searchView = getLayoutInflater().inflate(
				R.layout.searchdialoglayout, null);

		// Each call builds a new dialog and text view, so every hot-word message replaces the
		// previous dialog.
		final SearchAutoCompleteTextView autoView = (SearchAutoCompleteTextView) searchView
				.findViewById(R.id.search_dialog_editview);

		// Returns false for every key, so the text view still handles it. Back dismisses the
		// dialog; Enter starts a search only on ACTION_DOWN, so one key press starts one fetch
		// rather than one for the down and one for the up event.
		autoView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:

					searchDialog.dismiss();

					break;

				case KeyEvent.KEYCODE_ENTER:

					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						searchChannel = Selbemex
								.getSearchChannel(autoView.getText()
										.toString());

						new FetchTask(searchChannel)
								.execute(searchHandler);

					}

					break;

				default:
					break;

				}
				return false;
			}

		});

		autoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a suggestion asks for the soft keyboard to be shown for the text view.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(autoView, 0);
			}

		});

		if (hotAdapter != null) autoView.setAdapter(hotAdapter);

		// The drop-down and dialog are sized from the display width: with WIDTH 480 the drop-down
		// is 240 px high and the dialog is 440 wide by 480 high.
		autoView.setDropDownHeight(Selbemex.WIDTH / 2);

		// Alpha 0 makes the inflated layout's background invisible.
		searchView.getBackground().setAlpha(0);

		searchDialog.setContentView(searchView);

		Window searchWindow = searchDialog.getWindow();

		searchWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = searchWindow.getAttributes();

		lp.width = Selbemex.WIDTH - 40;
		lp.height = Selbemex.WIDTH;

		searchWindow.setAttributes(lp);

		searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// Each time the dialog opens, the text is cleared and the drop-down is opened, so
				// the suggestion list appears with an empty query.
				autoView.setText("");

				autoView.showDropDown();

			}

		});

	}

	private void initRadioButton() {

		radioGroup = (RadioGroup) findViewById(R.id.main_radio);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Only the four activity tabs are mapped; clearCheck in searchHandler
						// fires this with -1, which falls to default and leaves the results tab
						// showing.
						switch (checkedId) {

						case R.id.main_tab: // 首页

							mainTab.setCurrentTabByTag("home");

							break;

						case R.id.channel_tab: // 栏目

							mainTab.setCurrentTabByTag("channel");

							break;

						case R.id.rank_tab: // 排行榜

							mainTab.setCurrentTabByTag("rank");

							break;

						case R.id.about_tab: // 关于

							mainTab.setCurrentTabByTag("about");

							break;

						default:
							break;

						}

					}

				});

	}

	@Override
	public void onBackPressed() {

		// Back works in three steps. A showing search dialog is closed and the first tab selected.
		// Otherwise, any other tab returns to the first and its radio button is checked again.
		// Only on the first tab does back offer to exit.
		if (searchDialog != null && searchDialog.isShowing()) {

			searchDialog.dismiss();

			mainTab.setCurrentTab(0);

		} else if (mainTab.getCurrentTab() != 0) {

			mainTab.setCurrentTab(0);

			radioGroup.check(R.id.main_tab);

		} else {

			exitDialog();

		}

	}

	/**
	 * 提示退出对话框
	 */
	private void exitDialog() {

		// A new dialog is built on each call; its back button only closes it, while its exit
		// button ends the whole process with System.exit(0).
		final MyDialog exitDialog = new MyDialog(MainTabActivity.this,
				R.style.mydialog_style);

		View dialogView = getLayoutInflater().inflate(
				R.layout.exitdialoglayout, null);

		Button rebackBt = (Button) dialogView
				.findViewById(R.id.my_dialog_back_bt);

		rebackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exitDialog.dismiss();

			}

		});

		Button exitBt = (Button) dialogView
				.findViewById(R.id.my_dialog_exit_bt);

		exitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				exitDialog.dismiss();

				System.exit(0);

			}

		});

		exitDialog.setContentView(dialogView);

		Window dialogWindow = exitDialog.getWindow();

		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Only the width is set, WIDTH - 40; the height stays as the dialog style and layout give
		// it.
		lp.width = Selbemex.WIDTH - 40;

		dialogWindow.setAttributes(lp);

		exitDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a search dialog still showing goes with the activity
		if (searchDialog != null) searchDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with RESULT_OK stop here; any other result code is passed to the superclass.
		if (resultCode != CAMERA_RESULT_CODE) {

			super.onActivityResult(requestCode, resultCode, data);

		}

	}

	/**
	 * 处理搜索结果的Handler
	 */
	public Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Every message first closes any open search dialog, before a new dialog may be built
			// or results shown.
			if (searchDialog != null) searchDialog.dismiss();

			switch (msg.what) {

			case HotSearchTask.FAIL: // 热词更新完毕
			case HotSearchTask.SUCCESS: // 热词更新

				// When Selbemex.hotSearch is null, hotAdapter keeps its old value, and
				// initSearchDialog uses whatever adapter exists.
				if (Selbemex.hotSearch != null) hotAdapter = new HotSearchAdapter(
						MainTabActivity.this, this);

				initSearchDialog();

				searchButton.setEnabled(true);

				break;

			case FetchTask.FAIL: // 视频搜索失败

			{

				// No break follows, so a failed search also runs the SUCCESS steps and shows the
				// results tab.
				tipToast = Toast.makeText(Selbemex.mContext,
						R.string.search_content_null, Toast.LENGTH_SHORT);
				tipToast.show();

			}

			case FetchTask.SUCCESS: // 视频搜索结束

				// Unchecks all four radio buttons, since none stands for the results tab, and then
				// shows tab 4.
				radioGroup.clearCheck();

				mainTab.setCurrentTab(4);

				// The adapter and click listener are set up once; later searches hand the adapter
				// the new channel's list and refresh it.
				if (searchAdapter == null) {

					searchAdapter = new VideoImageAdapter(
							searchChannel.videoList, searchView);

					searchView.setAdapter(searchAdapter);

					searchView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									DataPackage data = (DataPackage) searchChannel.videoList
											.get(position);

									// Entries with no video id are ignored; others open the player
									// with their id and title under request code 100.
									if (data != null
											&& !data.vid.equals("")) {
										Intent in = new Intent(
												MainTabActivity.this,
												SelbemexMediaPlayer.class);
										in.putExtra("video_id", data.vid);
										in.putExtra("video_title", data.title);
										startActivityForResult(in, 100);
									}

								}
							});
				} else {

					searchAdapter.setList(searchChannel.videoList);
					searchAdapter.notifyDataSetChanged();

				}

				break;

			default:

				break;

			}

		}

	};

	@Override
	protected void onPause() {

		super.onPause();

		// Cancelling here keeps a failure toast from staying on screen after the activity leaves
		// the foreground; the field is cleared so the next failure makes a new toast.
		if (tipToast != null) {

			tipToast.cancel();

			tipToast = null;

		}

	}

}
