/*
 * Covers the home tab. Starting from the first screen, it follows that screen's started intent
 * into the main tabs. It checks that the poster gallery advances on a timer with its title, that
 * channel rows appear and start the player, and that no current video exists on a fresh database.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.sqlite.MySQLite;
import com.selbemex.util.Selbemex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home tab's poster gallery and channel rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Test
	public void postersMoveOnAndRowsPlayTheirVideos() throws Exception {
		Activity_First first = Robolectric.buildActivity(Activity_First.class).setup().get();
		// The first screen decides on its own when to move on, so the test waits until it has
		// started an activity.
		Site.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		// The first screen's intent is passed to the tabs, so they start with whatever it carried.
		MainTabActivity tabs = Site.tabs(shadowOf(first).getNextStartedActivity());
		HomeActivity home = Site.startTab(tabs, "home", HomeActivity.class);
		assertNotNull(home);

		Gallery gallery = home.findViewById(R.id.gallery);
		TextView title = home.findViewById(R.id.poster_title);
		// The gallery starts at position 300, which shows poster 0's title.
		assertEquals(300, gallery.getSelectedItemPosition());
		assertEquals(Selbemex.poster.get(0).title, title.getText().toString());
		// Four seconds of fake time advance the gallery by one, to position 301 and poster 1's
		// title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(301, gallery.getSelectedItemPosition());
		assertEquals(Selbemex.poster.get(1).title, title.getText().toString());

		LinearLayout rows = home.findViewById(R.id.home_scroll_item_layout);
		// Rows come from background loads, so the test waits until four are present.
		Site.waitFor(() -> rows.getChildCount() == 4);
		assertEquals("头条推荐", ((TextView) rows.getChildAt(0).findViewById(R.id.item_home_layout_textview))
				.getText().toString());
		String firstTitle = ((TextView) rows.getChildAt(0).findViewById(R.id.video_title_one)).getText().toString();
		rows.getChildAt(0).findViewById(R.id.item_home_layout_one).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(SelbemexMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(firstTitle, play.getStringExtra("video_title"));
		// Tapping a row item also makes that video the database's current one.
		assertEquals(play.getStringExtra("video_id"), MySQLite.getNowDataPackage().vid);
	}

	@Test
	public void beforeAnyVideoIsStoredThereIsNoCurrentOne() {
		// a first start: a new database, nothing read from it yet
		ReflectionHelpers.setStaticField(MySQLite.class, "instance", null);
		// With the singleton and its cached copy both cleared, the next read starts from a new
		// database.
		ReflectionHelpers.setStaticField(MySQLite.class, "copydp", null);
		// Nothing has been stored yet, so there is no current video and the result is null.
		assertNull(MySQLite.getNowDataPackage());
	}
}
