/*
 * Plays a video through the player activity against the local site. Each test opens the player
 * with a video id, brings its surface up, and lets the address lookup run on a real thread. The
 * tests then check the title, the time fields, control visibility, play and pause, skips, the
 * buffered seek limit, restart and destroy, and the failure tip for an unknown id.
 */
package com.selbemex.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.phone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player resolves the stream address and plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * The title extra is what the player shows in its title bar.
	 */
	private static ActivityController<SelbemexMediaPlayer> open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelbemexMediaPlayer.class)
				.putExtra("video_id", id).putExtra("video_title", "社会精选 第1期");
		// the address lookup waits until the surface is up, as it would on a device
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks started during setup are collected rather than run, so the lookup cannot
		// finish before the surface exists.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<SelbemexMediaPlayer> player = Robolectric.buildActivity(SelbemexMediaPlayer.class, intent)
				.setup();
		// Surface callbacks must fire before the held tasks are released, or the lookup would find
		// no surface.
		surfaceUp(player.get());
		ShadowPausedAsyncTask.reset();
		// The executor is reset first, so tasks started later run normally. The held ones then run
		// on plain threads, as on a device.
		for (Runnable task : held) {
			new Thread(task).start();
		}
		return player;
	}

	/** The host's part: the player's surface comes up. */
	private static void surfaceUp(SelbemexMediaPlayer a) {
		SurfaceView surface = a.findViewById(R.id.my_meidaplay_surface);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The event is placed at x along the view's vertical middle, with one timestamp for down
		// and time.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void resolvedStreamPlaysWithItsControls() throws Exception {
		// the host's part: the media the stream address leads to, two minutes of 320x240 video
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.videohub.example/files/1729801.3gp"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		// MediaInfo(120000, 0) makes this address two minutes long with no preparing delay.
		ActivityController<SelbemexMediaPlayer> player = open("1729801");
		SelbemexMediaPlayer a = player.get();
		MediaPlayer mp = ReflectionHelpers.getField(a, "mediaPlayer");
		// Video size is written into the shadow directly, because the shadow player reports none
		// of its own.
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 320);
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 240);
		Site.waitFor(mp::isPlaying);
		assertEquals("社会精选 第1期", ((TextView) a.findViewById(R.id.my_mediaplay_title)).getText().toString());
		// 120000 ms shows as 00:02:00.
		assertEquals("00:02:00", ((TextView) a.findViewById(R.id.my_mediaplay_fulltime)).getText().toString());

		// After 3.1 s of fake time the progress updates have run, so the play time reads between 2
		// and 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		SeekBar bar = a.findViewById(R.id.my_mediaplay_playprogress);
		Site.waitFor(() -> bar.getProgress() > 0);
		assertTrue(((TextView) a.findViewById(R.id.my_mediaplay_playtime)).getText().toString()
				.matches("00:00:0[2-4]"));
		// About 4.1 s after playback started, both control bars have been hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.GONE, a.findViewById(R.id.my_mediaplay_top).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.my_mediaplay_bottom).getVisibility());
		// A down touch on the surface is enough to bring the controls back.
		touch(a.findViewById(R.id.my_meidaplay_surface), MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_mediaplay_bottom).getVisibility());

		a.findViewById(R.id.my_mediaplay_playandpause).performClick();
		assertTrue(!mp.isPlaying());
		// Skips are measured from the paused position, so playback cannot move it in between.
		int at = mp.getCurrentPosition();
		a.findViewById(R.id.my_mediaplay_forward).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One forward click moves 2000 ms ahead.
		assertEquals(at + 2000, mp.getCurrentPosition());
		a.findViewById(R.id.my_mediaplay_reback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.my_mediaplay_reback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two back clicks from at+2000 give at-2000, so each back click moves 2000 ms.
		assertEquals(at - 2000, mp.getCurrentPosition());
		a.findViewById(R.id.my_mediaplay_playandpause).performClick();
		assertTrue(mp.isPlaying());

		// a drag on the seek bar goes no further than what is buffered
		a.onBufferingUpdate(mp, 50);
		// With 50% buffered, a drop at 80% of the bar stops at 50% of 120000 ms, which is 60000.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, mp.getCurrentPosition());

		// back from another app the surface comes up again, and the same player goes on in it
		player.pause().stop().restart().resume();
		// Only after the surface comes back does the same MediaPlayer object resume.
		surfaceUp(a);
		assertSame(mp, ReflectionHelpers.getField(a, "mediaPlayer"));
		assertTrue(mp.isPlaying());
		// closed by another way than back, the player lets its media go
		player.destroy();
		// Destroy releases the player, so its shadow reaches END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void unknownVideoShowsTheTipAndCloses() throws Exception {
		// 1729799 is an id the site has no stream for.
		SelbemexMediaPlayer a = open("1729799").get();
		Site.waitFor(a::isFinishing);
		Site.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The failure text is read from the app's tip view, not from a plain toast string.
		assertEquals("获取视频失败！", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.tips_text)).getText().toString());
	}
}
