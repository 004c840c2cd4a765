/*
 * Tests AboutActivity, shown as the "about" tab of MainTabActivity. Tapping a menu row swaps the
 * fragment in about_frame_layout. aboutTab and tap are package-level helpers that LoginTest,
 * MyUploadTest and UploadTest reuse. The back button first pops a page back to AboutMenuFragment;
 * pressed from the menu itself, it moves the parent tab host to "home".
 */
package com.selbemex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.phone.AboutActivity;
import com.selbemex.phone.MainTabActivity;
import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about tab's menu, feedback and about us. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** The about tab, shown from the main tabs' about radio button. */
	static AboutActivity aboutTab() {
		MainTabActivity tabs = Site.tabs(null);
		((RadioGroup) tabs.findViewById(R.id.main_radio)).check(R.id.about_tab);
		return Site.startTab(tabs, "about", AboutActivity.class);
	}

	/** Taps a row of the menu (or of the page shown) and returns the page it opened. */
	static Fragment tap(AboutActivity about, int listId, int row) {
		ListView list = about.findViewById(listId);
		list.performItemClick(null, row, row);
		// Idling the main looper lets the fragment transaction commit; without it,
		// findFragmentById would still return the old fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout);
	}

	@Test
	public void rowsOpenTheirPagesAndBackPopsThenGoesToTheTabs() {
		// While logged out, row 1 opens the login dialog instead of a page, which is why that row
		// is null in pages below.
		Selbemex.isLogined = false;
		AboutActivity about = aboutTab();
		ListView list = about.findViewById(R.id.about_menu_list);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("我的上传", ((TextView) row.findViewById(R.id.channel_text_item)).getText().toString());

		// Each index matches a menu row; null marks a row that opens no fragment.
		Class<?>[] pages = { UploadListFragment.class, null, AboutOpinionFragment.class, AboutInfoFragment.class };
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == null) {
				continue;
			}
			assertTrue(pages[i].isInstance(tap(about, R.id.about_menu_list, i)));
			about.onBackPressed();
			// The pop is committed on the main looper too, so the looper is idled before the check
			// that the menu is back.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout)
					instanceof AboutMenuFragment);
		}
		// Pressing back on the menu itself leaves the about tab for the home tab.
		about.onBackPressed();
		assertEquals("home", ((TabHost) about.getParent().findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void feedbackLoadsTheFeedbackPage() {
		// Row 2 opens AboutOpinionFragment, whose WebView must have loaded the help page.
		View page = tap(aboutTab(), R.id.about_menu_list, 2).getView();
		WebView web = page.findViewById(R.id.opinionview);
		assertEquals("http://www.videohub.example/help/wap/android_client.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aboutUsShowsTheAboutText() {
		AboutActivity about = aboutTab();
		View page = tap(about, R.id.about_menu_list, 3).getView();
		assertEquals(about.getString(R.string.info_about_content),
				((TextView) page.findViewById(R.id.info_content_text)).getText().toString());
	}
}
