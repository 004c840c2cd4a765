/*
 * Hosts the account area in a single container: it opens the upload list or the login screen
 * depending on Selbemex.isLogined, and a header button leads to registration. The button text also
 * serves as its state: with the register label it opens the register screen, and with the back
 * label it goes back. changeFragment swaps the container and sets the header in the same step, and
 * onBackPressed brings back the login header when it leaves a back-stack screen.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

public class UploadFragment extends FragmentActivity {
	private Button uploadBt;
	private TextView titleView;
	private final int LOGIN_FRAGMENT = 0;
	private final int UPLOAD_FRAGMENT = 1;
	private final int REGISTER_FRAGMENT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadtablayout);
		titleView = (TextView) findViewById(R.id.upload_title);
		uploadBt = (Button) findViewById(R.id.upload_bt);
		uploadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click branches on the label changeViewStatus last set, so the two checked
				// strings must stay different.
				String rbtn = uploadBt.getText().toString();
				if(rbtn.equals(getString(R.string.register_bt_text))){
					changeFragment(REGISTER_FRAGMENT);
				}
				else if(rbtn.equals(getString(R.string.reback))){
					onBackPressed();
					changeViewStatus(R.string.register_bt_text, R.string.account_title, View.VISIBLE);
				}
			}
		});
		// The start screen depends on login state alone; only the register screen adds a
		// back-stack entry.
		changeFragment(Selbemex.isLogined ? UPLOAD_FRAGMENT : LOGIN_FRAGMENT);
	}
	
	@Override
	public void onBackPressed() {
		// Back from the register screen returns to login, so its header comes back too.
		boolean register = getSupportFragmentManager().getBackStackEntryCount() > 0;
		super.onBackPressed();
		if (register) {
			changeViewStatus(R.string.register_bt_text, R.string.account_title, View.VISIBLE);
		}
	}
	
	private void changeFragment(int id){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch(id){
		case LOGIN_FRAGMENT :
			transaction.replace(R.id.upload_frame_layout, new AccountLoginFragment());
			changeViewStatus(R.string.register_bt_text, R.string.account_title, View.VISIBLE);
			break;
			
		case UPLOAD_FRAGMENT :
			transaction.replace(R.id.upload_frame_layout, new UploadListFragment());
			changeViewStatus(R.string.register_bt_text, R.string.upload_title_text, View.GONE);
			break;
			
		case REGISTER_FRAGMENT :
			transaction.replace(R.id.upload_frame_layout, new RegisterFragment());
			// The back-stack entry lets Back return to the login screen it replaced.
			transaction.addToBackStack(null);
			changeViewStatus(R.string.reback, R.string.register_bt_text, View.VISIBLE);
			break;
		}
		transaction.commit();
	}
	
	/**
	 * Sets the button label, its visibility and the title together, so the header always matches
	 * the screen just shown.
	 */
	private void changeViewStatus(int buttonTextId, int titleTextId, int buttonVisibility){
		uploadBt.setText(getString(buttonTextId));
		uploadBt.setVisibility(buttonVisibility);
		titleView.setText(getString(titleTextId));
	}
}
