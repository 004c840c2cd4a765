/*
 * Tests the my-uploads page, a pager whose page 0 lists published uploads and page 1 lists
 * unpublished ones. myUploads logs in through the about menu and waits for isLogined before
 * tapping row 1 a second time, because the first tap only shows the login dialog. The static grid
 * helper is also used by UploadTest.
 */
package com.selbemex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.selbemex.Site;
import com.selbemex.phone.AboutActivity;
import com.selbemex.phone.R;
import com.selbemex.util.DataPackage;
import com.selbemex.util.Selbemex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My uploads, published and not published. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Logs in from the about menu and opens my uploads. */
	static ViewPager myUploads(AboutActivity about, String account, String passwd) throws Exception {
		Selbemex.isLogined = false;
		LoginTest.logIn(about, account, passwd);
		Site.waitFor(() -> Selbemex.isLogined);
		// This second tap on row 1, now logged in, opens the uploads page.
		return AboutTest.tap(about, R.id.about_menu_list, 1).getView().findViewById(R.id.publicvideo_pager);
	}

	static GridView grid(ViewPager pager, int page) {
		return Site.page(pager, page).findViewById(R.id.rank_video_grid_view);
	}

	@Test
	public void publishedPageLoadsMoreAtTheBottomAndAnEmptyPageSaysSo() throws Exception {
		AboutActivity about = AboutTest.aboutTab();
		ViewPager pager = myUploads(about, "selbemex", "selbemex2013");
		GridView published = grid(pager, 0);
		// The first batch on the published page is exactly 20 items.
		Site.waitFor(() -> published.getAdapter() != null && published.getAdapter().getCount() == 20);
		assertEquals("1", ((DataPackage) published.getAdapter().getItem(0)).status);
		// This account has nothing unpublished, so that page shows the dataNull toast and its grid
		// never gets an adapter.
		Site.waitFor(() -> about.getString(R.string.dataNull).equals(Site.lastToast()));
		assertTrue(grid(pager, 1).getAdapter() == null);

		Site.liftAtBottom(Site.page(pager, 0).findViewById(R.id.rank_water_scrollview));
		// 40 is the first 20 plus a second batch of 20 loaded at the bottom.
		Site.waitFor(() -> published.getAdapter().getCount() == 40);
	}

	@Test
	public void failedLoadWhileOfflineSaysSo() throws Exception {
		AboutActivity about = AboutTest.aboutTab();
		// a session the site no longer knows, and the network gone
		Selbemex.isLogined = true;
		// The flag is set directly with a cookie the Site does not know, which skips the dialog so
		// row 1 goes straight to a load that fails.
		Selbemex.cookieV = "JSESSIONID=ended";
		// A null active network info reports the device as offline.
		shadowOf(about.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AboutTest.tap(about, R.id.about_menu_list, 1);
		Site.waitFor(() -> about.getString(R.string.data_error_retry).equals(Site.lastToast()));
	}
}
