/*
 * Gives the tests one site process per run plus helpers that drive Robolectric. start() probes
 * local port 80 and launches the site program only when nothing answers. write() and
 * lastVerifyCode() work on that process's data directory and log. The other helpers run the paused
 * main looper while app tasks work on their own threads, and read app views through reflection.
 */
package com.selbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.phone.MainTabActivity;
import com.selbemex.phone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' side of the site stand-in in stubs/: starts it once for the whole run when nothing
 * answers on port 80 (on a fresh copy of its seed data), and idles the main looper while the app's
 * tasks talk to it on their own threads.
 */
public final class Site {
	private static File log;
	/**
	 * Points at the checked-in seed directory until start() launches a process. If a site already
	 * answered, write() edits this directory directly.
	 */
	private static File data = new File("stubs/videohub/data");

	private Site() {
	}

	public static synchronized void start() throws Exception {
		if (answers()) {
			return;
		}
		// The new directory is deleted at once, so the launched program receives a path that does
		// not exist yet.
		data = Files.createTempDirectory("videohub").toFile();
		data.delete();
		log = File.createTempFile("videohub", ".log");
		// Runs the site's single source file with this JVM's own java, and sends its stdout and
		// stderr together into the log.
		final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/videohub/VideoHub.java", data.getPath()).redirectErrorStream(true)
				.redirectOutput(log).start();
		// Stops the child when the test JVM exits, so the next run finds port 80 free.
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		// Polls every 200 ms for at most 60 s. It fails early if the process has exited, and the
		// message includes the log.
		long end = System.currentTimeMillis() + 60000;
		while (!answers()) {
			if (!p.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("site stand-in did not start: " + Files.readString(log.toPath()));
			}
			Thread.sleep(200);
		}
	}

	private static boolean answers() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes one of the stand-in's data files, as its operator would, and returns what it held. */
	public static String write(String name, String text) throws Exception {
		File f = new File(data, name);
		// The old contents are read first, so the file must already exist and the caller can
		// restore it later.
		String old = Files.readString(f.toPath());
		Files.writeString(f.toPath(), text);
		return old;
	}

	/** The code the stand-in drew in its last verify image, as a person would read it. */
	public static String lastVerifyCode() throws Exception {
		List<String> lines = Files.readAllLines(log.toPath());
		// Scans from the end, so the newest matching line wins: "verify code X7" gives "X7".
		// Returns null when no such line exists. log is set only when this JVM launched the site,
		// so otherwise this fails.
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("verify code ")) {
				return lines.get(i).split(" ")[2];
			}
		}
		return null;
	}

	/**
	 * Starts a tab's activity as the TabHost would, through the tab activity's own
	 * LocalActivityManager, so that the child has its parent, and shows its window in the tab content.
	 * Robolectric's TabHost starts no intent content itself, and at SDK 35 the activity thread needs
	 * its system context for this.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startTab(TabActivity tabs, String tag, Class<T> type) {
		ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
		// Patched once per activity thread. Later calls find mSystemContext set and skip this.
		if (ReflectionHelpers.getField(thread, "mSystemContext") == null) {
			Context system = RuntimeEnvironment.getApplication().getBaseContext();
			ReflectionHelpers.setField(thread, "mSystemContext", system);
			final Object pm = ReflectionHelpers.getField(system.getPackageManager(), "mPM");
			// The package manager's binder is swapped for a proxy. The proxy answers the
			// sandbox-name query itself and forwards every other call to the original binder.
			ReflectionHelpers.setField(system.getPackageManager(), "mPM", Proxy.newProxyInstance(
					Site.class.getClassLoader(), new Class<?>[] { IPackageManager.class },
					(proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName")
							? "com.android.sdksandbox" : method.invoke(pm, args)));
		}
		View decor = tabs.getLocalActivityManager().startActivity(tag, new Intent(tabs, type)).getDecorView();
		((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(decor, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs the work the child posted during its start, such as its first loads, before the
		// test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		Activity child = tabs.getLocalActivityManager().getActivity(tag);
		// Robolectric's activity answers getParent from its shadow
		shadowOf(child).setParent(tabs);
		return (T) child;
	}

	/**
	 * Opens the main tabs and waits until their hot words are in, so that the reply does not reach
	 * the next test's looper.
	 */
	public static MainTabActivity tabs(Intent intent) {
		// A null intent is allowed and starts the tabs with no extras.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		try {
			// The search button is used as the sign that the hot-word reply has been handled. An
			// interrupt becomes a test failure.
			waitFor(() -> tabs.findViewById(R.id.search_image_bt).isEnabled());
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return tabs;
	}

	/** The app's pager adapter's page view i (its list of pages), whether or not it is laid out. */
	public static View page(ViewPager pager, int i) {
		Object adapter = pager.getAdapter();
		// The adapter's pages are read from whichever field it has, "list" or "mList". This works
		// because the list exists even for pages the pager has not laid out.
		List<View> pages = ReflectionHelpers.hasField(adapter.getClass(), "list")
				? ReflectionHelpers.getField(adapter, "list") : ReflectionHelpers.getField(adapter, "mList");
		return pages.get(i);
	}

	/** The text of the latest toast, or of the app's own tip (Selbemex.showTips) when that came last. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast made from the app's tip layout has tips_text in its view. Without that view, the
		// plain toast text is returned.
		TextView tip = toast.getView() == null ? null : toast.getView().findViewById(R.id.tips_text);
		return tip != null ? tip.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls a scroll view to its bottom and lifts the finger there. */
	public static void liftAtBottom(ScrollView scroll) {
		// Scrolling by the full child height overshoots, and scrollTo clamps it to the bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, at (0,0), which is enough for views that act when the finger
		// is lifted.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		// Moves the fake clock 300 ms, so handlers the lift posted with a delay also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper until the condition holds, 20 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The 20 s limit is wall-clock time, because the awaited work runs on real background
		// threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The real sleep gives those threads time to post their results before the next idle.
			Thread.sleep(50);
		}
	}
}
