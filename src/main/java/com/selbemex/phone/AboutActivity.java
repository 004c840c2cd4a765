/*
 * Hosts the about pages. On creation the menu fragment becomes the root of about_frame_layout. The
 * back key first pops any page opened over the menu, and only at the root passes the event up to
 * the parent activity.
 */
package com.selbemex.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.selbemex.view.AboutMenuFragment;

/**
 * 关于页：about_frame_layout 里先放菜单，菜单打开的页面替换它并加入返回栈.
 */
public class AboutActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouttablayout);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// add() is used without addToBackStack, so the menu is never on the back stack and the
		// back-stack count is zero while it shows.
		transaction.add(R.id.about_frame_layout, new AboutMenuFragment());
		transaction.commit();
	}

	/**按手机返回键**/
	@Override
	public void onBackPressed() {
		// A count above zero means a page is open over the menu, so the default handling pops that
		// page.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			// Requires a parent activity. When this activity is started on its own, getParent()
			// returns null and this call fails.
			getParent().onBackPressed();//由父Activity来处理返回事件。
		}
	}
}
