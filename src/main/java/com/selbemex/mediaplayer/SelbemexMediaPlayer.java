/*
 * Plays a video in a full-screen surface with controls that hide themselves. onCreate shows the
 * title and starts GetVideoUrlTask with mHandler, whose case 601 takes the address and case 600
 * the failure. surfaceCreated builds the MediaPlayer, and whichever of the two comes second calls
 * play. The asynchronous prepare ends in onPrepared, which starts playback, starts a one-second
 * timer that posts message 100 to refresh the time and seek bar, and schedules the controls to
 * hide after four seconds. Completion, back and destroy all go through media_stop, which cancels
 * the timer and releases the player.
 */
package com.selbemex.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.GetVideoUrlTask;
import com.selbemex.util.Selbemex;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SelbemexMediaPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
									MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,SurfaceHolder.Callback,View.OnTouchListener{
	
	/**
	 * Created in surfaceCreated and set back to null by media_stop; the seek listener, timer task
	 * and handler test it for null before use.
	 */
	private MediaPlayer mediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurface;
	private TextView titleText,playTimeText,fullTimeText;
	
	private View topView,bottomView;//显示控制头和控制播放进度条，及播放时间
	private SeekBar playProgressBar;
	private View loadingView;//显示等待动画
	
	private ImageView[] mBt = new ImageView[3];//快退、播放暂停、快进按钮
	
	private Timer mTimer;
	private String playUrl;// 视频地址, kept until the player can take it

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymediaplayer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSurface = (SurfaceView) findViewById(R.id.my_meidaplay_surface);
		mSurfaceHolder = mSurface.getHolder();
		// Push buffers are the surface type older Android versions need for MediaPlayer video;
		// newer versions set it by themselves and ignore this.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The player is created in surfaceCreated, reached through this callback, so no player
		// exists before the surface does.
		mSurfaceHolder.addCallback(this);
		mSurface.setOnTouchListener(this);
		titleText = (TextView) findViewById(R.id.my_mediaplay_title);
		playTimeText = (TextView) findViewById(R.id.my_mediaplay_playtime);
		fullTimeText = (TextView) findViewById(R.id.my_mediaplay_fulltime);
		mBt[0] = (ImageView) findViewById(R.id.my_mediaplay_reback);
		mBt[1] = (ImageView) findViewById(R.id.my_mediaplay_playandpause);
		mBt[2] = (ImageView) findViewById(R.id.my_mediaplay_forward);
		mBt[0].setOnClickListener(btOnClickListener);
		mBt[1].setOnClickListener(btOnClickListener);
		mBt[2].setOnClickListener(btOnClickListener);
		
		topView = findViewById(R.id.my_mediaplay_top);
		bottomView = findViewById(R.id.my_mediaplay_bottom);
		
		playProgressBar = (SeekBar) findViewById(R.id.my_mediaplay_playprogress);
		playProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int mProgress = 0; // 当前进度
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking once on release, rather than on each change, keeps a drag from firing a
				// seek per step.
				if(mediaPlayer!=null)
					mediaPlayer.seekTo(mProgress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				 
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This also runs for the timer's setProgress calls, since fromUser is not checked.
				// The position is capped at the buffered (secondary) progress, then scaled to
				// milliseconds: with max 100, 40 buffered, a drag to 70 and a 200000 ms video, i
				// is 40 and mProgress is 80000.
				if(mediaPlayer!=null){
					int sProgress = seekBar.getSecondaryProgress();
					int i = progress >= sProgress ? sProgress: progress;
					mProgress = (mediaPlayer.getDuration() * i)	/ seekBar.getMax();
				}
			}
		});
		loadingView = findViewById(R.id.my_mediaplay_playloading);
		
		Intent intent = getIntent();
		titleText.setText(intent.getStringExtra("video_title"));
		
		// mHandler receives the result: case 601 takes the address from msg.obj, and case 600
		// closes the screen.
		String id = intent.getStringExtra("video_id");
		GetVideoUrlTask getVideoUrlTask = new GetVideoUrlTask(id);
		getVideoUrlTask.execute(mHandler);
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
	}
	
	/**
	 * reset() returns the player to idle so a data source can be set from any state; any failure
	 * shows a tip and closes the screen.
	 */
	private void play(String url){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// prepareAsync() returns at once, so a network stream does not hold up this thread;
			// onPrepared then starts playback.
			mediaPlayer.prepareAsync();// 准备
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			showToastError();
		} catch (SecurityException e) {
			e.printStackTrace();
			showToastError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showToastError();
		} catch (IOException e) {
			e.printStackTrace();
			showToastError();
		}
	}

	private void showToastError(){
		Selbemex.showTips("无法播放该视频");
		finish();
	}
	
	/**
	 * Can run twice for one close, such as back and then onDestroy: the second call finds the
	 * player null, and cancelling a Timer again has no effect.
	 */
	private void media_stop() {//停止播放
		if (mTimer != null)
			mTimer.cancel();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not prepared yet, as while the address is still loading; release() still applies
			}
			mediaPlayer.release();
			// released once; a later call, or an address that comes after, finds no player
			mediaPlayer = null;
		}
	}
	/**
	 * 切换界面时
	 */
	@Override
	protected void onStop() {	
		super.onStop();
	}
	/**
	 * 程序退出时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// however the player was closed, the media player and the timer go with it
		media_stop();
	}

	/**
	 * Runs on the Timer's thread, so it only posts message 100. It skips while the seek bar is
	 * held, so the thumb does not move under the finger.
	 */
	private TimerTask myTimerTask = new TimerTask() {// 进度条移动
		@Override
		public void run() {
			if(mediaPlayer!=null&&mediaPlayer.isPlaying()&&!playProgressBar.isPressed())
				mHandler.sendEmptyMessage(100);
		}
	};
	
	private AudioManager am;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) { 
	    case KeyEvent.KEYCODE_VOLUME_UP: // 增高音量
	        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
	        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
	        return true; 
	    case KeyEvent.KEYCODE_VOLUME_DOWN: // 减低音量
	        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
	        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
	        return true; 
	    } 
	    // Volume keys change the music stream with the system UI and are used up here; other keys
	    // reach the default handling.
	    return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * Created during field setup on the main thread, so its messages, including those posted from
	 * the timer thread, run on the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				try {
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
						int current_position = mediaPlayer.getCurrentPosition();
						playTimeText.setText(getTimeToStr(current_position));
						//进度条控制
						int current_duration = mediaPlayer.getDuration();
						// getDuration can be -1 or 0 before the length is known, and the check
						// avoids dividing by it. With max 100, position 30000 and duration 120000,
						// progress is 100*30000/120000 = 25.
						if(current_duration>0){
							int next_position = playProgressBar.getMax()*current_position/current_duration;
							playProgressBar.setProgress(next_position);
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					finish();
				}
				break;
			case 101: //消失Top,消失Bottom
				if(topView!=null&&bottomView!=null){
					topView.setVisibility(View.GONE); 
					bottomView.setVisibility(View.GONE); 
				}
				break;
			case 102: //显示Top,显示Bottom
				if(topView!=null&&bottomView!=null){
					topView.setVisibility(View.VISIBLE); 
					bottomView.setVisibility(View.VISIBLE); 
					// Each show schedules a hide four seconds later; onTouch moves that hide back
					// on later touches.
					mHandler.sendEmptyMessageAtTime(101, SystemClock.uptimeMillis()+4000);
				}
				break;
			case 601://获取URL成功并且返回具体URL
				if(loadingView!=null){
					loadingView.setVisibility(View.GONE);
					playUrl = (String)msg.obj;
					// before the surface is up there is no player yet: surfaceCreated plays it
					if (mediaPlayer != null)
						play(playUrl);
				}
				break;
			case 600:
				Selbemex.showTips("获取视频失败！");
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private View.OnClickListener btOnClickListener = new View.OnClickListener() {//按钮监听
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_mediaplay_reback:
				// 快退
				int rebackTime = mediaPlayer.getCurrentPosition() - 2000;
				if (rebackTime > 0)
					mediaPlayer.seekTo(rebackTime);
				else 
					mediaPlayer.seekTo(0);
				break;
			case R.id.my_mediaplay_playandpause:
				// The button shows the action it will take next: play while paused, pause while
				// playing.
				if (mediaPlayer.isPlaying()) {
					// 播放图标
					mBt[1].setBackgroundResource(R.drawable.ic_pccontrol_play);
					mediaPlayer.pause();
				} else {
					// 暂停图标
					mBt[1].setBackgroundResource(R.drawable.ic_pccontrol_pause);
					mediaPlayer.start();
				}
				break;
			case R.id.my_mediaplay_forward:
				// 快进
				int forwardTime = mediaPlayer.getCurrentPosition() + 2000;
				if (forwardTime >= mediaPlayer.getDuration())
					mediaPlayer.seekTo(mediaPlayer.getDuration());
				else
					mediaPlayer.seekTo(forwardTime);
				break;
			}
		}
	};
	
	
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		playProgressBar.setSecondaryProgress(percent);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		int vWidth = mediaPlayer.getVideoWidth();
		int vHeight = mediaPlayer.getVideoHeight();
		fullTimeText.setText(getTimeToStr(mediaPlayer.getDuration()));
		// A stream with no video size is prepared but not started; the play button can start it,
		// and the timer and the hide still run.
		if (vHeight != 0 && vWidth != 0) {
			mp.start();//启动播放
		}
		mTimer = new Timer();
		mTimer.schedule(myTimerTask, 0, 1000);
		mHandler.sendEmptyMessageAtTime(101, SystemClock.uptimeMillis()+4000);
	}
	
	/**
	 * 将总毫秒数转化为时间字符串
	 * @param msec
	 * @return String
	 */
	private String getTimeToStr(int msec){
		// Partial seconds round up: 61500 ms gives 62 s, shown as 00:01:02. Formatting through a
		// Date with HH wraps 24 hours or more into the next day.
		int the_sec = msec/1000+(msec%1000==0?0:1);//设置播放时间
		int hour = the_sec/3600;
		int min = (the_sec % 3600)/60;
		int sec = (the_sec % 3600)%60;
		Date d = new Date(1,1,1,hour,min,sec);
		SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(d);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface created again, on return to the player, shows the player already there.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(mSurfaceHolder);
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(mSurfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		if (playUrl != null)
			play(playUrl);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		media_stop();
		this.setResult(200, null);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; media_stop silences playback at once instead
		// of waiting for onDestroy.
		super.onBackPressed();
		media_stop();
		this.setResult(200, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Hidden controls are shown and message 102 schedules their hide; visible controls get the
		// pending hide pushed back to four seconds from now.
		if(topView.getVisibility() == View.GONE && bottomView.getVisibility() == View.GONE){
			topView.setVisibility(View.VISIBLE); 
			bottomView.setVisibility(View.VISIBLE); 
			mHandler.sendEmptyMessage(102);
		}else {
			mHandler.removeMessages(101);
			mHandler.sendEmptyMessageAtTime(101, SystemClock.uptimeMillis()+4000);
		}
		return false;
	}
}
