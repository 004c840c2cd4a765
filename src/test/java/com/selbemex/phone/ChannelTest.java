/*
 * Drives the channel tab against the local site. It checks the channel list rows, then opens a
 * channel into a pager with one grid page per sub-channel. Each grid must be filled before the
 * test checks page titles, playback from a grid item, back to the list, and loading of the next
 * page at the bottom of a page.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.util.DataPackage;
import com.selbemex.view.SubChannelFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The channel list and its sub-channel pages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Opens the channel tab through the tab activity, so the activity has a parent to pass back
	 * to.
	 */
	private static ChannelActivity channels() {
		MainTabActivity tabs = Site.tabs(null);
		return Site.startTab(tabs, "channel", ChannelActivity.class);
	}

	/** Taps a channel row and returns the sub-channel pager once every page's grid is filled. */
	private static ViewPager open(ChannelActivity a, int row) throws Exception {
		ListView list = a.findViewById(R.id.channel_list);
		// Passing row as both position and id and no view is enough for the list's click listener.
		list.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// After the click the opened fragment occupies about_frame_layout, and the pager is found
		// inside its view.
		View sub = a.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout).getView();
		ViewPager pager = sub.findViewById(R.id.subchannel_viewpager);
		// Loads arrive on background threads, so the test waits until every page's grid has an
		// adapter with at least one item.
		Site.waitFor(() -> {
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				GridView grid = Site.page(pager, i).findViewById(R.id.subchannel_video_grid_view);
				if (grid.getAdapter() == null || grid.getAdapter().getCount() == 0) {
					return false;
				}
			}
			return true;
		});
		return pager;
	}

	@Test
	public void listTapOpensOnePagePerSubChannelThatPlaysAndBackReturns() throws Exception {
		ChannelActivity a = channels();
		ListView list = a.findViewById(R.id.channel_list);
		// The site's channel list gives nine rows, and the first row shows its sub-channels joined
		// by spaces.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("民生", ((TextView) row.findViewById(R.id.channel_text_item)).getText().toString());
		assertEquals("社会 法制 财经 军事",
				((TextView) row.findViewById(R.id.channel_sub_text_item)).getText().toString());
		assertTrue(row.findViewById(R.id.channel_image_item).getBackground() != null);

		// Row 6 is a channel with five sub-channels.
		ViewPager pager = open(a, 6);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout) instanceof SubChannelFragment);
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View p = Site.page(pager, i);
			String title = ((TextView) p.findViewById(R.id.subchannel_layout_title)).getText().toString();
			titles.add(title);
			GridView grid = p.findViewById(R.id.subchannel_video_grid_view);
			for (int k = 0; k < grid.getAdapter().getCount(); k++) {
				// Each item on a page must belong to that page's sub-channel, shown by its title
				// starting with the page title.
				assertTrue(((DataPackage) grid.getAdapter().getItem(k)).title.startsWith(title));
			}
		}
		// Collecting titles in a set shows that the five pages are all different, not one page
		// repeated.
		assertEquals("one page for each of the five sub-channels", 5, titles.size());
		assertEquals(5, pager.getAdapter().getCount());

		GridView grid = Site.page(pager, 2).findViewById(R.id.subchannel_video_grid_view);
		DataPackage video = (DataPackage) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		// A grid tap starts the player with the tapped item's vid as video_id.
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(SelbemexMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(video.vid, play.getStringExtra("video_id"));

		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.findViewById(R.id.channel_list) != null);
		// Back returns to the list, leaving only the root entry in the activity's own fragment
		// stack.
		assertEquals(1, a.mFragmentStack.size());
	}

	@Test
	public void bottomOfAPageLoadsItsNextPage() throws Exception {
		ChannelActivity a = channels();
		ViewPager pager = open(a, 7);
		GridView grid = Site.page(pager, 0).findViewById(R.id.subchannel_video_grid_view);
		// A page first shows 20 items. Lifting at the bottom loads more, raising the count to 25.
		assertEquals(20, grid.getAdapter().getCount());
		Site.liftAtBottom(Site.page(pager, 0).findViewById(R.id.subchannel_water_scrollview));
		Site.waitFor(() -> grid.getAdapter().getCount() == 25);
	}
}
