/*
 * Login screen: the button checks both fields, shows a spinner dialog and starts a LoginTask that
 * reports to mHandler. The handler closes the spinner and toasts the string resource id in
 * msg.arg1 for every message. On SUCCESS it goes back when Selbemex.currentUploadLayout is 0, and
 * otherwise swaps this screen for MyUploadFragment in about_frame_layout.
 */
package com.selbemex.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selbemex.phone.R;
import com.selbemex.task.LoginTask;
import com.selbemex.util.AccountEntity;
import com.selbemex.util.Selbemex;

public class AccountLoginFragment extends Fragment {

	private ProgressDialog loginDialog;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (loginDialog != null) {
				loginDialog.dismiss();
			}
			// msg.arg1 must hold a valid string resource id for every message, because showToast
			// resolves it with getString.
			showToast(msg.arg1);
			switch (msg.what) {
			case LoginTask.SUCCESS: // 登录成功
				if (Selbemex.currentUploadLayout == 0) {
					getActivity().onBackPressed();
				} else {
					// Pops the top back-stack entry before pushing MyUploadFragment, so Back from
					// there does not return to this login screen.
					getActivity().getSupportFragmentManager().popBackStack();
					FragmentTransaction transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.about_frame_layout, new MyUploadFragment());
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			}
		}
	};
	private int toFragmentId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.accoutloginlayout, null);
		final EditText accountText = (EditText) view.findViewById(R.id.account_edit);
		final EditText passwdText = (EditText) view.findViewById(R.id.passwd_edit);
		final Button login_bt = (Button) view.findViewById(R.id.login_bt);
		login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String accountStr = accountText.getText().toString();
				String passwdStr = passwdText.getText().toString();

				// Either field empty shows login_error1 and starts no task.
				if (accountStr == null || accountStr.equals("") || passwdStr == null
						|| passwdStr.equals("")) {
					showToast(R.string.login_error1);
				} else {
					// A new ProgressDialog is built for each attempt, replacing the reference the
					// handler dismisses.
					initDialog();
					loginDialog.show();
					new LoginTask(new AccountEntity(accountStr, passwdStr))
							.execute(mHandler);
				}

			}
		});

		return view;
	}

	private void initDialog() {
		loginDialog = new ProgressDialog(getActivity());
		loginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void showToast(int id) {
		// The initial text is overwritten by setText with the resource string before the centered
		// toast is shown.
		Toast toast = Toast.makeText(Selbemex.mContext, "ok", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(Selbemex.mContext.getString(id));
		toast.show();
	}
}
