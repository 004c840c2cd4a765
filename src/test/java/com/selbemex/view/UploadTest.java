/*
 * Tests uploading from the about tab once logged in through LoginTest.logIn. The upload menu's row
 * 0 records from the camera, row 1 lists the device's videos nine at a time, and row 2 shows the
 * uploading list. The form checks the title, tag and description before queueing an upload in
 * Selbemex.uploadThreads. Before each test, DeviceMedia is filled with twelve videos, and
 * DeviceMedia.count() gives the full size of the grid. Several tests catch AsyncTask work with
 * ShadowPausedAsyncTask.overrideExecutor to control when it runs. Each one calls reset before
 * releasing the work, so tasks started later run normally.
 */
package com.selbemex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selbemex.DeviceMedia;
import com.selbemex.Site;
import com.selbemex.phone.AboutActivity;
import com.selbemex.phone.R;
import com.selbemex.util.DataPackage;
import com.selbemex.util.Selbemex;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Uploading a video from the device or the camera, and the uploading list. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * The order matches the values passed to fill: title, tag, description.
	 */
	private static final int[] FORM = { R.id.upload_message_videoname_edit, R.id.upload_message_tag_edit,
			R.id.upload_message_description_edit };

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Before
	public void deviceVideos() throws Exception {
		// Runs before every test, so each test sees the same twelve videos plus any it adds
		// itself.
		DeviceMedia.install();
		// The 10-second clip sits at grid place 0 and is the one the form refuses.
		DeviceMedia.video(false, "短片", 10);
		// Places 1 to 6 hold the internal videos 2 to 7, lasting 16 to 21 seconds; for example,
		// place 3 is video 4 at 18 s.
		for (int i = 2; i <= 7; i++) {
			DeviceMedia.video(false, "本机视频" + i, 14 + i);
		}
		// Places 7 to 11 hold the card videos, lasting 21 to 25 seconds.
		for (int i = 1; i <= 5; i++) {
			DeviceMedia.video(true, "存储卡视频" + i, 20 + i);
		}
	}

	/** The upload menu, reached from the about menu once logged in. */
	private static AboutActivity uploadMenu() {
		AboutActivity about = AboutTest.aboutTab();
		// Cleared so that the tap inside logIn shows the login dialog instead of a page.
		Selbemex.isLogined = false;
		LoginTest.logIn(about, "demo", "demo123");
		try {
			Site.waitFor(() -> Selbemex.isLogined);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// For a logged-in user, row 0 of the about menu opens the upload menu.
		assertTrue(AboutTest.tap(about, R.id.about_menu_list, 0) instanceof UploadListFragment);
		return about;
	}

	/** The device's videos, nine at a time, and the form for the one at the given place. */
	private static View pick(AboutActivity about, int place) throws Exception {
		View page = AboutTest.tap(about, R.id.upload_menu_list, 1).getView();
		GridView grid = page.findViewById(R.id.upload_media_video_view);
		// Only the first nine show at first; lifting at the bottom loads the remaining three,
		// bringing the count to twelve.
		Site.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		Site.liftAtBottom(page.findViewById(R.id.upload_media_video_scrollview));
		Site.waitFor(() -> grid.getAdapter().getCount() == DeviceMedia.count());
		// Place counts from 0 in the order the videos were added in the setup.
		grid.performItemClick(null, place, place);
		shadowOf(Looper.getMainLooper()).idle();
		return about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout).getView();
	}

	/** Waits for the site's answer to each publish, so that no tip of this test shows in the next one. */
	private static void waitForPublished(int uploads) throws InterruptedException {
		// The success tip is drawn in a custom toast view, so its text is read from tips_text
		// rather than from the toast itself.
		String tip = RuntimeEnvironment.getApplication().getString(R.string.upload_success);
		// All toasts shown so far are counted, so the number passed in is the total of publishes
		// expected by this point.
		Site.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.map(toast -> toast.getView() == null ? null : toast.getView().findViewById(R.id.tips_text))
				.filter(text -> text instanceof TextView && tip.equals(((TextView) text).getText().toString()))
				.count() == uploads);
	}

	private static void fill(View form, String... values) {
		for (int i = 0; i < FORM.length; i++) {
			((EditText) form.findViewById(FORM[i])).setText(values[i]);
		}
		form.findViewById(R.id.upload_message_bt).performClick();
	}

	@Test
	public void localVideoIsUploadedAndShowsAsNotPublished() throws Exception {
		AboutActivity about = uploadMenu();
		View form = pick(about, 1);
		// Place 1 lasts 16 s, which the form shows as minutes and seconds, "0:16".
		assertEquals("0:16", ((TextView) form.findViewById(R.id.upload_message_duration)).getText().toString());
		// The clock-based suffix picks out this run's upload among earlier ones on the Site.
		String title = "上传测试" + System.currentTimeMillis() % 100000;
		fill(form, title, "测试", "一段测试视频");
		Site.waitFor(() -> about.getString(R.string.upload_success).equals(Site.lastToast()));

		// Two pops return to the about menu, so its row 1 can open my uploads.
		about.getSupportFragmentManager().popBackStackImmediate();
		about.getSupportFragmentManager().popBackStackImmediate();
		ViewPager pager = AboutTest.tap(about, R.id.about_menu_list, 1).getView().findViewById(R.id.publicvideo_pager);
		GridView notPublished = MyUploadTest.grid(pager, 1);
		// More than one item is awaited so that the list holds the new upload and not only an
		// earlier one.
		Site.waitFor(() -> notPublished.getAdapter() != null && notPublished.getAdapter().getCount() > 1);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < notPublished.getAdapter().getCount(); i++) {
			titles.add(((DataPackage) notPublished.getAdapter().getItem(i)).title);
		}
		assertTrue(titles.toString(), titles.contains(title));
	}

	@Test
	public void bottomReachedTwiceBeforeThePageComesLoadsItOnce() throws Exception {
		AboutActivity about = uploadMenu();
		View page = AboutTest.tap(about, R.id.upload_menu_list, 1).getView();
		GridView grid = page.findViewById(R.id.upload_media_video_view);
		Site.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		List<Runnable> held = new ArrayList<>();
		// Catching the tasks lets both bottom lifts happen before any load has finished.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Site.liftAtBottom(page.findViewById(R.id.upload_media_video_scrollview));
		Site.liftAtBottom(page.findViewById(R.id.upload_media_video_scrollview));
		// Reset first so that anything these tasks start runs normally.
		ShadowPausedAsyncTask.reset();
		for (Runnable task : held) {
			task.run();
		}
		Site.waitFor(() -> grid.getAdapter().getCount() >= DeviceMedia.count());
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly count() proves that the second lift added no duplicate batch.
		assertEquals(DeviceMedia.count(), grid.getAdapter().getCount());
	}

	@Test
	public void shortClipAndEmptyFormFieldsAreRefused() throws Exception {
		AboutActivity about = uploadMenu();
		// Place 0 is the 10 s clip; it is refused and the grid page stays on screen.
		pick(about, 0);
		assertEquals(about.getString(R.string.upload_video_error), Site.lastToast());
		assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout)
				instanceof UploadLocalMediaVideoFragment);

		GridView grid = about.findViewById(R.id.upload_media_video_view);
		// Place 10 is a card video of 24 s, which gets past the length check to the form.
		grid.performItemClick(null, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
		View form = about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout).getView();
		// Each case leaves exactly one field empty and names the toast expected for it.
		String[][] cases = { { "", "标签", "简介", "upload_message_videoname_error" },
				{ "标题", "", "简介", "upload_message_tag_error" }, { "标题", "标签", "", "upload_message_description_error" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			int id = about.getResources().getIdentifier(c[3], "string", about.getPackageName());
			assertEquals(about.getString(id), Site.lastToast());
		}
	}

	@Test
	public void fileTheSiteRejectsShowsItsError() throws Exception {
		// The spoiled file is the thirteenth video, so it sits at place 12.
		DeviceMedia.spoil(DeviceMedia.video(true, "坏文件", 40));
		AboutActivity about = uploadMenu();
		fill(pick(about, 12), "坏文件", "测试", "不是视频");
		Site.waitFor(() -> Site.lastToast() != null && Site.lastToast().startsWith(about.getString(R.string.upload_fail)));
		// The toast joins the upload_fail text, a colon and the Site's reason.
		assertEquals(about.getString(R.string.upload_fail) + ":not a video", Site.lastToast());
	}

	@Test
	public void cameraVideoOpensTheUploadForm() throws Exception {
		// With the camera feature reported, row 0 of the upload menu starts a video capture.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		AboutActivity about = uploadMenu();
		AboutTest.tap(about, R.id.upload_menu_list, 0);
		Intent capture = shadowOf(about).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		// the camera's part: it recorded a 30 s video into the media store
		shadowOf(about).receiveResult(capture, Activity.RESULT_OK,
				new Intent().setData(DeviceMedia.video(true, "摄像头视频", 30)));
		// Idled so the fragment opened from the capture result is committed.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout);
		assertTrue(shown instanceof UploadMessageFragment);
		// The 30 s recording is shown as "0:30".
		assertEquals("0:30", ((TextView) shown.getView().findViewById(R.id.upload_message_duration)).getText()
				.toString());
	}

	@Test
	public void uploadingListShowsTheQueuedUploadAndItsProgress() throws Exception {
		AboutActivity about = uploadMenu();
		View form = pick(about, 3);
		// the upload waits until the list is on screen, as it would on a device
		List<Runnable> held = new ArrayList<>();
		// The upload's task is held so the uploading list can be checked while it is still at the
		// start.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		fill(form, "进度测试", "测试", "看进度");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.about_frame_layout)
				instanceof UploadingListFragment);
		GridView list = about.findViewById(R.id.uploading_grid_view);
		// Place 3 is internal video 4 at 18 s, so the first row carries that title and "0:18".
		View item = list.getChildAt(0);
		assertEquals("本机视频4", ((TextView) item.findViewById(R.id.item_uploading_title)).getText().toString());
		assertEquals("0:18", ((TextView) item.findViewById(R.id.item_uploading_duration)).getText().toString());
		assertNotNull(item.findViewById(R.id.item_uploading_image).getBackground());
		// The finish layout stays hidden until the upload completes.
		assertEquals(View.GONE, item.findViewById(R.id.item_uploading_finish_layout).getVisibility());

		// Reset before the release, so work started by these tasks is not caught again.
		ShadowPausedAsyncTask.reset();
		for (Runnable task : held) {
			// Each held task runs on its own thread, so the test thread stays free to poll the
			// row.
			new Thread(task).start();
		}
		Site.waitFor(() -> item.findViewById(R.id.item_uploading_finish_layout).getVisibility() == View.VISIBLE);
		// A finished upload shows "100% ", trailing space included.
		assertEquals("100% ", ((TextView) item.findViewById(R.id.item_uploading_progressbar_text)).getText()
				.toString());

		about.getSupportFragmentManager().popBackStackImmediate();
		// Row 2 of the upload menu reopens the same uploading list.
		assertTrue(AboutTest.tap(about, R.id.upload_menu_list, 2) instanceof UploadingListFragment);
		// Waiting for the publish toast keeps it from showing up during the next test.
		waitForPublished(1);
	}

	@Test
	public void queueGoesOnPastAFailedUploadAndDrawsProgressOnlyInItsOwnRow() throws Exception {
		AboutActivity about = uploadMenu();
		// four uploads, the first held; the second one's file is gone before its turn
		List<Runnable> held = new ArrayList<>();
		// Uploads 1 to 4 come from places 1 to 4; after the first, a pop leaves the uploading list
		// so the upload menu is on screen for pick.
		for (int k = 1; k <= 4; k++) {
			if (k > 1) {
				about.getSupportFragmentManager().popBackStackImmediate();
			}
			View form = pick(about, k);
			// The executor is overridden only around the submit, so pick's grid loading runs
			// normally while each upload's task is held.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			fill(form, "排队" + k, "测试", "看进度");
			shadowOf(Looper.getMainLooper()).idle();
			ShadowPausedAsyncTask.reset();
			if (k == 2) {
				// uploadFileInfo refers to the upload just queued; deleting its file makes the
				// second upload fail when its turn comes.
				assertTrue(new File(Selbemex.uploadFileInfo.getFilePath()).delete());
			}
		}
		assertEquals(4, Selbemex.uploadThreads.size());
		// the list scrolled down, the first upload's row is off screen while it goes on
		GridView list = about.findViewById(R.id.uploading_grid_view);
		// Selecting row 3 scrolls the list so that the first upload's row is off screen.
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Tasks are held again, so whatever starts when the first upload ends also waits, and the
		// visible rows can be read at 0%.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		new Thread(held.remove(0)).start();
		Site.waitFor(() -> Selbemex.uploadThreads.size() == 3);
		// Every visible row belongs to an upload that has not run, so progress from the off-screen
		// first upload must not appear in any of them.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			assertEquals(View.GONE, row.findViewById(R.id.item_uploading_finish_layout).getVisibility());
			assertEquals("0% ", ((TextView) row.findViewById(R.id.item_uploading_progressbar_text)).getText()
					.toString());
		}
		ShadowPausedAsyncTask.reset();
		for (Runnable task : held) {
			new Thread(task).start();
		}
		// The queue must empty even though the second upload fails.
		Site.waitFor(() -> Selbemex.uploadThreads.isEmpty());
		// Three publishes succeed; the failed upload adds no success tip.
		waitForPublished(3);
	}
}
