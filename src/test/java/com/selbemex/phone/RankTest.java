/*
 * Drives the rank tab against the Site, which is started once for the class. The tab's pager holds
 * three pages. The test checks that each page's grid is sorted by play count and that the radio
 * buttons and the pager follow each other. It then checks that reaching the bottom of the day page
 * appends items past the first 20, and that tapping an item starts SelbemexMediaPlayer with that
 * item's video id.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.selbemex.Site;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.util.DataPackage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Day, week and month rankings. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Looked up fresh on every call rather than cached, so the polling waits below see an adapter
	 * that is attached after the page is built.
	 */
	private static ListAdapter grid(ViewPager pager, int i) {
		return ((GridView) Site.page(pager, i).findViewById(R.id.rank_video_grid_view)).getAdapter();
	}

	@Test
	public void pagesRankByPlaysFollowTheRadioButtonsLoadMoreAndPlay() throws Exception {
		MainTabActivity tabs = Site.tabs(null);
		RankViewPagerActivity a = Site.startTab(tabs, "rank", RankViewPagerActivity.class);
		ViewPager pager = a.findViewById(R.id.rank_pager);
		// All three pages need adapters before the sort loop runs, or getCount would be called on
		// null.
		Site.waitFor(() -> grid(pager, 0) != null && grid(pager, 1) != null && grid(pager, 2) != null);
		for (int i = 0; i < 3; i++) {
			ListAdapter videos = grid(pager, i);
			// Starting at k = 1 compares each item with the one before it. The pv values are
			// parsed as ints, so "10" before "9" passes, where a string comparison would fail.
			for (int k = 1; k < videos.getCount(); k++) {
				assertTrue(Integer.parseInt(((DataPackage) videos.getItem(k - 1)).pv)
						>= Integer.parseInt(((DataPackage) videos.getItem(k)).pv));
			}
		}
		// This is a reference comparison: the day and month pages must lead with different items,
		// not share one list.
		assertTrue(grid(pager, 0).getItem(0) != grid(pager, 2).getItem(0));

		pager.setCurrentItem(2);
		assertTrue(((RadioButton) a.findViewById(R.id.rank_month_bt)).isChecked());
		assertTrue(!((RadioButton) a.findViewById(R.id.rank_day_bt)).isChecked());
		a.findViewById(R.id.rank_day_bt).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The first load is exactly 20 items, so the following wait for more than 20 proves that a
		// second batch was appended.
		assertEquals(20, grid(pager, 0).getCount());
		Site.liftAtBottom(Site.page(pager, 0).findViewById(R.id.rank_water_scrollview));
		Site.waitFor(() -> grid(pager, 0).getCount() > 20);

		GridView day = Site.page(pager, 0).findViewById(R.id.rank_video_grid_view);
		// Position 21 is the 22nd item, which exists only after the extra load.
		day.performItemClick(null, 21, 21);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(SelbemexMediaPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(((DataPackage) day.getAdapter().getItem(21)).vid, play.getStringExtra("video_id"));
	}
}
