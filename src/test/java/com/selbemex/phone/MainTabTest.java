/*
 * Checks that each radio button selects its tab. Back from any other tab returns to home and
 * re-checks the home button, and back on home opens the exit dialog, whose back button closes it.
 */
package com.selbemex.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selbemex.Site;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Test
	public void radioButtonsSwitchTabsAndBackGoesHomeThenAsksToExit() throws Exception {
		MainTabActivity a = Site.tabs(null);
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		RadioGroup radio = a.findViewById(R.id.main_radio);
		// Buttons and tags are paired by index, so the two arrays must stay the same length and
		// order.
		int[] buttons = { R.id.channel_tab, R.id.rank_tab, R.id.about_tab, R.id.main_tab };
		String[] tags = { "channel", "rank", "about", "home" };
		for (int i = 0; i < buttons.length; i++) {
			radio.check(buttons[i]);
			assertEquals(tags[i], tabs.getCurrentTabTag());
		}
		// Starting away from home, the first back only switches tabs.
		radio.check(R.id.rank_tab);
		a.onBackPressed();
		assertEquals("home", tabs.getCurrentTabTag());
		assertEquals(R.id.main_tab, radio.getCheckedRadioButtonId());
		// Clearing recorded dialogs first means getLatestDialog returns the one this back press
		// opened.
		ShadowDialog.reset();
		a.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertNotNull(exit.findViewById(R.id.my_dialog_exit_bt));
		// The back button only dismisses the dialog, so the activity stays open.
		exit.findViewById(R.id.my_dialog_back_bt).performClick();
		assertEquals(false, exit.isShowing());
	}
}
