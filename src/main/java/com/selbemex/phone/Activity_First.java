/*
 * Splash screen that stores the screen size, runs an update check and a poster download side by
 * side, and opens MainTabActivity once both succeed. Both tasks report to MsgHandler, where a
 * success flag and an error flag per task let whichever result comes second decide the next step.
 * Two successes go home. A failure, once the other task has finished either way, opens a
 * retry-or-quit dialog. An update reply of type "4" with a newer version first asks whether to
 * open the download link, and either answer then continues as a success.
 */
package com.selbemex.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selbemex.task.PosterTask;
import com.selbemex.task.UpdataTask;
import com.selbemex.util.Selbemex;
import com.selbemex.util.Updata;
import com.selbemex.view.MyDialog;

public class Activity_First extends Activity{
	private final int ERROR_NET_ERROR = 2;
	private final int ERROR_NO_NETWORK = 0;
	private final int ERROR_TIME_OUT = 1;
	private final int NETWORK_UNCONNECTION = 803;
	private final int SUCCESS = 3;
	/**
	 * Each task has a success flag and an error flag. goHome needs both success flags, and a retry
	 * clears the failed task's pair.
	 */
	private boolean hasGetPoster = false;
	private boolean hasGetUpdate = false;
	
	private boolean hasGetPosterError = false;
	private boolean hasGetUpdateError = false;
	
	/**
	 * Built once and reused by every later createDialog call.
	 */
	private MyDialog mDialog;
	
	private String urlUpdate;
	private String urlPoster;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_logo);
		// Made before the tasks start, since both report to it.
		handler = new MsgHandler();
		// Runs before any dialog can appear, since dialogs size themselves from Selbemex.WIDTH.
		getWidthNHeight();
		urlUpdate = Selbemex.getUrlUpdata();
		new UpdataTask(urlUpdate).execute(handler);

		// Selbemex.poster is emptied before each PosterTask run, here and on retry.
		Selbemex.poster.clear();
		urlPoster = Selbemex.getUrlPoster();
		new PosterTask(urlPoster).execute(handler);
	}
	
	private void getWidthNHeight(){
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Selbemex.WIDTH = dm.widthPixels;
		Selbemex.HEIGHT = dm.heightPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Handler handler;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item_exit = menu.add(Menu.FIRST,Menu.FIRST+8, 0, R.string.menu_exit);
		item_exit.setIcon(R.drawable.icon_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void	onBackPressed() {//按下返回键
		super.onBackPressed();
		Selbemex.exit();
	}

	/**
	 * 描述了各种消息的处理
	 * 以及服务器返回消息的处理
	 */
	private class MsgHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Message 0 goes home only when both results are in; the success paths remove any
			// pending 0 before calling goHome themselves.
			case 0:
				if(!hasGetUpdate||!hasGetPoster)
					break;
				goHome();
				break;
			case PosterTask.SUCCESS:
				hasGetPoster = true;
				if(hasGetUpdate&&hasGetPoster){
					handler.removeMessages(0);
					goHome();
				}else if(hasGetUpdateError){
					createDialog();
				}
				break;
			case PosterTask.FAIL:
			case PosterTask.TIMEOUT:
				hasGetPosterError = true;
				// Poster failed. The dialog waits until the update check has a result.
				if(!hasGetUpdate&&!hasGetUpdateError)
					break;
				createDialog();
				break;
			case UpdataTask.SUCCESS://解析updata返回结果
				Updata up = (Updata)msg.obj;
				String type=up.getType();
				// Only the first run stores the uid from the server, in default preferences and in
				// Selbemex.UID. Later runs keep the stored value.
				if(Selbemex.UID==null){
					SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(Activity_First.this);
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("uid", up.getUid()).commit();
					Selbemex.UID=up.getUid();
				}
				// Types "0" and "1", any other type, and a type "4" that is not newer all mark the
				// update done in the same way.
				if(type.equals("0")){
					hasGetUpdate = true;
					if(hasGetUpdate&&hasGetPoster){
						handler.removeMessages(0);
						goHome();
					}else if(hasGetPosterError){
						createDialog();
					}
				}else if(type.equals("1")){
					hasGetUpdate = true;
					if(hasGetUpdate&&hasGetPoster){
						handler.removeMessages(0);
						goHome();
					}else if(hasGetPosterError){
						createDialog();
					}
				}else if(type.equals("4")&&compareVersionNumber(up.getVer())){
					StringBuilder sB=new StringBuilder(getString(R.string.AlertDialog_have_new_apk));
					// The text joins resource strings with the server's version, "v2.0" as the
					// installed version, and the server's description.
					sB.append(up.getVer()).append(getString(R.string.AlertDialog_now_ver)).append("v2.0").append(getString(R.string.AlertDialog_updeta_different)).append(up.getDesc());
					final MyDialog exitDialog=new MyDialog(Activity_First.this, R.style.mydialog_style);
					View v=getLayoutInflater().inflate(R.layout.singledialoglayout, null);
					TextView tv=(TextView)v.findViewById(R.id.single_dialog_main_content);
					tv.setText(sB.toString());
					Button rebackBt=(Button)v.findViewById(R.id.signal_dialog_download_bt);
					rebackBt.setText(getString(R.string.AlertDialog_update_y));
					rebackBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							exitDialog.dismiss();
							// Opens the download address in whatever app handles a view intent,
							// then goes on as if the update check had passed.
							Uri u = Uri.parse(up.getDown());
							Intent i = new Intent(Intent.ACTION_VIEW, u);
							startActivity(i);
							hasGetUpdate = true;
							if(hasGetUpdate&&hasGetPoster){
								handler.removeMessages(0);
								goHome();
							}else if(hasGetPosterError){
								createDialog();
							}
						}
					});
					Button exitBt=(Button)v.findViewById(R.id.signal_dialog_back_bt);
					exitBt.setText(getString(R.string.AlertDialog_update_n));
					exitBt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							exitDialog.dismiss();
							hasGetUpdate = true;
							if(hasGetUpdate&&hasGetPoster){
								handler.removeMessages(0);
								goHome();
							}else if(hasGetPosterError){
								createDialog();
							}
						}
					});
					exitDialog.setContentView(v);
					Window dialogWindow = exitDialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// Dialog width is the stored screen width less 40 pixels.
					lp.width = Selbemex.WIDTH-40;
					dialogWindow.setAttributes(lp);
					exitDialog.show();
				}else {
					hasGetUpdate = true;
					if(hasGetUpdate&&hasGetPoster){
						handler.removeMessages(0);
						goHome();
					}else if(hasGetPosterError){
						createDialog();
					}
				}
				break;
			case UpdataTask.FAIL:
			case UpdataTask.TIMEOUT:
				hasGetUpdateError = true;
				if(!hasGetPoster&&!hasGetPosterError)
					break;
				createDialog();
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private void goHome(){
		Intent intent = new Intent(this,MainTabActivity.class);
		startActivity(intent);
		// Zero resources turn off the switch animation.
		overridePendingTransition(0,0);
		this.finish();
	}
	
	/**
	 * 通过提供的版本号与当前正在使用的版本号进行比较，如果有新版，返回true
	 * @param verNum
	 * @return Boolean
	 */
	private boolean compareVersionNumber(String verNum){
		try {
			// The first character is dropped and the rest is read as a number. "v2.1" gives 2.1 >
			// 2.0, so true; "v2.0" gives false; text that is not a number gives false.
			float aFloat = Float.parseFloat(verNum.substring(1));
			if(aFloat>2.0F)
				return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * 当网络连接后返回结果错误时，开启此dialog提示
	 */
	private void createDialog(){
		// One dialog is reused; if it is already on screen, a second failure returns here instead
		// of stacking another.
		if(mDialog==null)
			mDialog=new MyDialog(this,R.style.mydialog_style);
		else if(mDialog.isShowing())
			return;
		
		View contentView = getLayoutInflater().inflate(R.layout.exitdialoglayout,null);
		TextView content=(TextView)contentView.findViewById(R.id.exit_dialog_main_content);
		content.setText(getString(R.string.AlertDialog_net_error));
		
		Button rebackBt=(Button)contentView.findViewById(R.id.my_dialog_exit_bt);
		rebackBt.setText(getString(R.string.AlertDialog_First_Link_fail_s1));
		rebackBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only failed tasks run again, and their flags go back to false so the new result
				// is awaited. If the poster failed and the update succeeded, only PosterTask
				// reruns, and its success goes straight home.
				if(hasGetPosterError){
					Selbemex.poster.clear();
					new PosterTask(urlPoster).execute(handler);
					hasGetPosterError = false;
					hasGetPoster = false;
				}
				if(hasGetUpdateError){
					new UpdataTask(urlUpdate).execute(handler);
					hasGetUpdateError = false;
					hasGetUpdate = false;
				}
				mDialog.dismiss();
			}
		});
		Button exitBt=(Button)contentView.findViewById(R.id.my_dialog_back_bt);
		exitBt.setText(getString(R.string.AlertDialog_First_Link_fail_s2));
		exitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Ends the whole process rather than just this activity.
				System.exit(0);
			}
		});
		
		mDialog.setContentView(contentView);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Selbemex.WIDTH-40;
		dialogWindow.setAttributes(lp);
		mDialog.show();
	}
	
}
