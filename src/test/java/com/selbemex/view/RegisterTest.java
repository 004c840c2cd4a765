/*
 * Tests the register form, reached from UploadFragment's upload_bt while logged out. registerPage
 * opens the form and waits for the verify-code image, so that Site.lastVerifyCode matches the code
 * on screen. send fills the five FIELDS in order, presses register and returns the toast text. In
 * eachCheckGivesItsToast each case fixes the previous case's fault, so every toast names the first
 * check that still fails.
 */
package com.selbemex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.Site;
import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering from the account page's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The order matches the values passed to send and the first five columns of the case table.
	 */
	private static final int[] FIELDS = { R.id.register_account, R.id.register_passwd, R.id.register_passwd_second,
			R.id.register_email, R.id.register_verifycode };

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	private static UploadFragment registerPage() throws Exception {
		Selbemex.isLogined = false;
		UploadFragment a = Robolectric.buildActivity(UploadFragment.class).setup().get();
		a.findViewById(R.id.upload_bt).performClick();
		// Idled so the fragment swap commits before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.register_bt_text),
				((TextView) a.findViewById(R.id.upload_title)).getText().toString());
		ImageView code = a.findViewById(R.id.register_verifycode_img);
		// The image arrives after a fetch; until then, lastVerifyCode may not match the code the
		// form expects.
		Site.waitFor(() -> code.getDrawable() != null);
		return a;
	}

	/** Fills the form, sends it and waits for the toast. */
	private static String send(UploadFragment a, String... values) throws Exception {
		// Reset so the wait below sees only this send's toast.
		ShadowToast.reset();
		// The loop is bounded by FIELDS.length, so when a whole case row is passed, its sixth
		// entry, the expected resource name, is ignored.
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
		}
		a.findViewById(R.id.register_bt).performClick();
		Site.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachCheckGivesItsToast() throws Exception {
		UploadFragment a = registerPage();
		String code = Site.lastVerifyCode();
		// The later rows vary one thing with a valid code: an account with a space, a 21-letter
		// account, an e-mail without '@', the account and e-mail the login tests use, and the
		// right code with a 9 appended.
		String[][] cases = { { "", "", "", "", "", "register_account_error04" },
				{ "newbie", "", "", "", "", "register_passwd_error01" },
				{ "newbie", "pw1", "", "", "", "register_passwd_error02" },
				{ "newbie", "pw1", "pw2", "", "", "register_passwd_error" },
				{ "newbie", "pw1", "pw1", "", "", "register_email_error02" },
				{ "newbie", "pw1", "pw1", "newbie@videohub.example", "", "register_verify_error" },
				{ "new bie", "pw1", "pw1", "newbie@videohub.example", code, "register_account_error" },
				{ "abcdefghijklmnopqrstu", "pw1", "pw1", "newbie@videohub.example", code, "register_account_error01" },
				{ "newbie", "pw1", "pw1", "newbie.videohub.example", code, "register_email_error" },
				{ "demo", "pw1", "pw1", "newbie@videohub.example", code, "register_account_error02" },
				{ "newbie", "pw1", "pw1", "demo@videohub.example", code, "register_email_error01" },
				{ "newbie", "pw1", "pw1", "newbie@videohub.example", code + "9", "register_verify_error01" } };
		for (String[] c : cases) {
			int id = a.getResources().getIdentifier(c[5], "string", a.getPackageName());
			// The resource name is the assertion message, so a failure names its case.
			assertEquals(c[5], a.getString(id), send(a, c));
		}
	}

	@Test
	public void backFromRegisterShowsTheLoginWithItsHeader() throws Exception {
		UploadFragment a = registerPage();
		// Going back from the register page must restore the login fragment together with its
		// title and button text.
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.upload_frame_layout)
				instanceof AccountLoginFragment);
		assertEquals(a.getString(R.string.account_title),
				((TextView) a.findViewById(R.id.upload_title)).getText().toString());
		assertEquals(a.getString(R.string.register_bt_text),
				((TextView) a.findViewById(R.id.upload_bt)).getText().toString());
	}

	@Test
	public void goodFormRegistersThenLogsIn() throws Exception {
		UploadFragment a = registerPage();
		// A name based on the clock keeps repeated runs from hitting an existing account; the
		// modulo keeps it to at most six digits, for example "user123456".
		String name = "user" + System.currentTimeMillis() % 1000000;
		assertEquals(a.getString(R.string.user_register_success),
				send(a, name, "secret", "secret", name + "@videohub.example", Site.lastVerifyCode()));
		// A successful registration logs the new account in.
		Site.waitFor(() -> Selbemex.isLogined);
		assertTrue(Selbemex.cookieV.startsWith("JSESSIONID="));

		// register_about shows the agreement text.
		a.findViewById(R.id.register_about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.Agreement),
				((TextView) a.findViewById(R.id.register_protocol_text)).getText().toString());
	}
}
