/*
 * Tests logging in two ways. One is the dialog that appears when "my uploads" in the about menu is
 * tapped while logged out. The other is the account page of the UploadFragment activity.
 * Selbemex.isLogined and cookieV are statics that outlive a single test, so @Before resets them to
 * a logged-out state. A successful login sets isLogined and stores a JSESSIONID cookie.
 */
package com.selbemex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.selbemex.Site;
import com.selbemex.phone.AboutActivity;
import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, from the login dialog and from the account page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Before
	public void loggedOut() {
		Selbemex.isLogined = false;
		Selbemex.cookieV = null;
	}

	/** Opens the login dialog from the about menu's my-uploads row, fills it in and sends it. */
	static Dialog logIn(AboutActivity about, String account, String passwd) {
		// Row 1 opens the dialog only while logged out; callers must clear isLogined first.
		AboutTest.tap(about, R.id.about_menu_list, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.login_dialog_account_edit)).setText(account);
		((EditText) d.findViewById(R.id.login_dialog_passwd_edit)).setText(passwd);
		d.findViewById(R.id.login_dialog_login_bt).performClick();
		return d;
	}

	@Test
	public void loginDialogChecksFieldsAndPasswordAndKeepsTheSession() throws Exception {
		AboutActivity about = AboutTest.aboutTab();
		Dialog d = logIn(about, "demo", "");
		// An empty password is refused before anything is sent, so the dialog stays open.
		Site.waitFor(() -> about.getString(R.string.login_error1).equals(Site.lastToast()));
		assertTrue(d.isShowing());

		// Cleared so that the following wait for any toast cannot be satisfied by the earlier one.
		ShadowToast.reset();
		Dialog wrong = logIn(about, "demo", "nottheone");
		// A wrong password closes the dialog before its error toast arrives, so both are waited
		// for in that order.
		Site.waitFor(() -> !wrong.isShowing());
		Site.waitFor(() -> Site.lastToast() != null);
		assertEquals(about.getString(R.string.loading_error), Site.lastToast());
		assertFalse(Selbemex.isLogined);

		Dialog right = logIn(about, "demo@videohub.example", "demo123");
		Site.waitFor(() -> !right.isShowing());
		assertTrue(Selbemex.isLogined);
		assertTrue(Selbemex.cookieV, Selbemex.cookieV.startsWith("JSESSIONID="));
		// Once logged in, the same row opens MyUploadFragment instead of the dialog.
		assertTrue(AboutTest.tap(about, R.id.about_menu_list, 1) instanceof MyUploadFragment);
	}

	@Test
	public void accountPageLogsInAndGoesBack() throws Exception {
		UploadFragment a = Robolectric.buildActivity(UploadFragment.class).setup().get();
		EditText account = a.findViewById(R.id.account_edit);
		EditText passwd = a.findViewById(R.id.passwd_edit);
		// Each row holds the account, the password and the name of the string resource expected as
		// the toast.
		String[][] tries = { { "", "demo123", "login_error1" }, { "demo", "wrong", "user_login_error" },
				{ "demo", "demo123", "user_login_success" } };
		for (String[] t : tries) {
			ShadowToast.reset();
			account.setText(t[0]);
			passwd.setText(t[1]);
			a.findViewById(R.id.login_bt).performClick();
			// The resource name is turned into an id at run time, which lets the table store names
			// instead of ids.
			int expected = a.getResources().getIdentifier(t[2], "string", a.getPackageName());
			Site.waitFor(() -> a.getString(expected).equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(Selbemex.isLogined);
		// A successful login finishes the account page.
		assertTrue(a.isFinishing());
	}
}
