/*
 * Tests Activity_First, the splash screen. It reads release.properties from the Site to look for a
 * newer version and fetches posters before it opens MainTabActivity. Tests rewrite the served
 * files with Site.write, keep the old content it returns, and restore that content in finally so
 * that later tests get the default files. startedUntilMainTabs gathers every intent the splash
 * starts until the main tabs appear, so a test can count what else was launched.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.util.Selbemex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The splash screen's update check and poster fetch, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** What the splash screen started, until it opened the main tabs. */
	private static List<Intent> startedUntilMainTabs(Activity_First a) throws Exception {
		// The list lives outside the lambda so that intents drained on earlier polls are kept;
		// getNextStartedActivity hands out each intent only once.
		List<Intent> started = new ArrayList<>();
		Site.waitFor(() -> {
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
				started.add(i);
			}
			// The null check skips implicit intents, such as the ACTION_VIEW download, which carry
			// no component.
			return started.stream().anyMatch(i -> i.getComponent() != null
					&& i.getComponent().getClassName().equals(MainTabActivity.class.getName()));
		});
		return started;
	}

	@Test
	public void bothRepliesInOpenTheMainTabs() throws Exception {
		Activity_First a = Robolectric.buildActivity(Activity_First.class).setup().get();
		startedUntilMainTabs(a);
		assertTrue(a.isFinishing());
		// Three posters come from the default poster file; the retry cases expect the same count
		// after recovering.
		assertEquals(3, Selbemex.poster.size());
	}

	@Test
	public void newerVersionOffersTheDownloadAndBothButtonsGoOn() throws Exception {
		// A ver newer than the app's makes the splash show the update dialog, whose text must
		// contain both ver and desc.
		String old = Site.write("release.properties",
				"type=4\nver=v2.1\ndown=http://www.videohub.example/download/selbemex-2.1.apk\ndesc=更快\n");
		try {
			for (int button : new int[] { R.id.signal_dialog_download_bt, R.id.signal_dialog_back_bt }) {
				// Reset so that getLatestDialog cannot return the dialog from the previous
				// iteration.
				ShadowDialog.reset();
				Activity_First a = Robolectric.buildActivity(Activity_First.class).setup().get();
				Site.waitFor(() -> ShadowDialog.getLatestDialog() != null);
				Dialog d = ShadowDialog.getLatestDialog();
				String text = ((TextView) d.findViewById(R.id.single_dialog_main_content)).getText().toString();
				assertTrue(text, text.contains("v2.1") && text.contains("更快"));
				d.findViewById(button).performClick();
				List<Intent> started = startedUntilMainTabs(a);
				if (button == R.id.signal_dialog_download_bt) {
					assertEquals(2, started.size());
					// The download and the main tabs can start in either order; the intent with no
					// component is the download.
					Intent download = started.get(started.get(0).getComponent() == null ? 0 : 1);
					assertEquals(Intent.ACTION_VIEW, download.getAction());
					assertEquals("http://www.videohub.example/download/selbemex-2.1.apk", download.getDataString());
				} else {
					// The back button starts the main tabs and nothing else.
					assertEquals(1, started.size());
				}
			}
		} finally {
			Site.write("release.properties", old);
		}
	}

	@Test
	public void sameVersionGoesStraightOn() throws Exception {
		// With this version no dialog appears; the helper's wait for the main tabs is the whole
		// check.
		String old = Site.write("release.properties", "type=4\nver=v2.0\ndown=x\ndesc=\n");
		try {
			Activity_First a = Robolectric.buildActivity(Activity_First.class).setup().get();
			startedUntilMainTabs(a);
		} finally {
			Site.write("release.properties", old);
		}
	}

	@Test
	public void failedFetchAsksToRetryAndRetryRefetchesIt() throws Exception {
		// too few posters; then the posters and the update check each answered with a server error
		String[][] cases = { { "posters.tsv", "1729801\t只有一张\n" }, { "posters.tsv", "1729801\n" },
				{ "release.properties", "type=\\u00zz\n" } };
		// Each bad file is put back in finally as soon as the error dialog shows, so the retry
		// fetches the default file and ends with three posters.
		for (String[] c : cases) {
			String old = Site.write(c[0], c[1]);
			// Declared outside the try so the activity can still be used after the finally block.
			Activity_First a;
			try {
				ShadowDialog.reset();
				a = Robolectric.buildActivity(Activity_First.class).setup().get();
				Site.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			} finally {
				Site.write(c[0], old);
			}
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.AlertDialog_net_error),
					((TextView) d.findViewById(R.id.exit_dialog_main_content)).getText().toString());
			// The exit-dialog button acts as retry here; afterwards the splash must reach the main
			// tabs.
			d.findViewById(R.id.my_dialog_exit_bt).performClick();
			startedUntilMainTabs(a);
			assertEquals(3, Selbemex.poster.size());
		}
	}
}
