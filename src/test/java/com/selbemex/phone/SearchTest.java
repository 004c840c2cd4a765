/*
 * Tests search through the dialog opened from the main tabs' search button. The dialog's
 * auto-complete adapter first lists every entry of Selbemex.hotSearch and then narrows to the
 * words that start with the typed text. Pressing enter with a word switches to the search tab and
 * fills its grid with matching titles. A query with no results shows the search_content_null toast
 * instead. openSearch has to come first, because the button is usable only once the hot words have
 * arrived.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;

import com.selbemex.Site;
import com.selbemex.util.DataPackage;
import com.selbemex.util.Selbemex;
import com.selbemex.view.SearchAutoCompleteTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot words, prefix filtering and search results in the search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Both the down and the up event are sent, so the view reacts to the enter key whichever
	 * action it handles.
	 */
	private static void enter(SearchAutoCompleteTextView view, String text) {
		view.setText(text);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Taps the search button once the hot words are in and returns the dialog's text view. */
	private static SearchAutoCompleteTextView openSearch(MainTabActivity a) throws Exception {
		// A click while the button is disabled would open no dialog, and getLatestDialog would
		// then return null or a stale dialog.
		Site.waitFor(() -> a.findViewById(R.id.search_image_bt).isEnabled());
		a.findViewById(R.id.search_image_bt).performClick();
		return ShadowDialog.getLatestDialog().findViewById(R.id.search_dialog_editview);
	}

	@Test
	public void hotWordsFilterAndEnterFetchesResultsIntoTheSearchTab() throws Exception {
		MainTabActivity a = Site.tabs(null);
		SearchAutoCompleteTextView search = openSearch(a);
		ListAdapter words = search.getAdapter();
		// The unfiltered list must equal the full hot-word set, so that the smaller count later
		// shows the filter took effect.
		Site.waitFor(() -> words.getCount() == Selbemex.hotSearch.size());
		assertTrue(Selbemex.hotSearch.contains("街舞"));

		search.setText("电");
		// Requiring more than zero but fewer than all rules out both an empty result and an
		// unfiltered list.
		Site.waitFor(() -> words.getCount() > 0 && words.getCount() < Selbemex.hotSearch.size());
		for (int i = 0; i < words.getCount(); i++) {
			assertTrue(words.getItem(i).toString().startsWith("电"));
		}

		enter(search, "街舞");
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		GridView grid = a.findViewById(R.id.search_list_grid_view);
		Site.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Index 4 of the main TabHost is the tab that holds the search grid.
		assertEquals(4, tabs.getCurrentTab());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertTrue(((DataPackage) grid.getAdapter().getItem(i)).title.contains("街舞"));
		}
	}

	@Test
	public void noResultShowsTheToast() throws Exception {
		MainTabActivity a = Site.tabs(null);
		SearchAutoCompleteTextView search = openSearch(a);
		enter(search, "没有这样的视频");
		Site.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(a.getString(R.string.search_content_null), ShadowToast.getTextOfLatestToast());
	}
}
