/*
 * Shows an about menu whose rows replace the about_frame_layout container with a new fragment and
 * push that change onto the back stack. Row 1 opens the user's uploads only when
 * Selbemex.isLogined is set. Otherwise it shows a login dialog whose LoginTask reports back
 * through mHandler, which closes the dialog on either outcome. The adapter takes icons from a
 * fixed four-entry array and texts from two string array resources.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.LoginTask;
import com.selbemex.util.AccountEntity;
import com.selbemex.util.Selbemex;
import com.selbemex.util.ChannelInfo;

public class AboutMenuFragment extends Fragment {

	private MyDialog mDialog;
	/**
	 * Bound to the looper of the thread constructing the fragment; LoginTask posts its ERROR or
	 * SUCCESS code to it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// ERROR closes the dialog and shows an error tip; SUCCESS only closes the dialog.
			switch (msg.what) {
			case LoginTask.ERROR: // 登录失败
				// mDialog is null until row 1 is tapped while logged out, and it may already be
				// closed by the dialog's back button.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Selbemex.showTips(R.string.loading_error);
				break;
			case LoginTask.SUCCESS: // 登录成功
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.aboutmenulayout, null);

		ListView list = (ListView) view.findViewById(R.id.about_menu_list);
		list.setAdapter(new AboutMenuAdapter());
		list.setOnItemClickListener(mItemClickListener);
		return view;
	}

	/**
	 * position follows the adapter rows: 0 upload list, 1 my uploads or login, 2 opinion page, 3
	 * info. Any other position commits nothing.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Begun on every tap; on the login branch it is never committed, so the fragment stack
			// stays unchanged.
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			switch (position) {
			case 0:
				transaction.replace(R.id.about_frame_layout, new UploadListFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case 1:
				if (Selbemex.isLogined) {
					transaction.replace(R.id.about_frame_layout, new MyUploadFragment());
					transaction.addToBackStack(null);
					transaction.commit();
				} else {

					// A new dialog on each tap, replacing the reference that mHandler closes.
					mDialog = new MyDialog(getActivity(), R.style.mydialog_style);
					LayoutInflater factory = LayoutInflater.from(Selbemex.mContext);
					View dialogView = factory.inflate(R.layout.login_dialog_layout, null);
					final EditText accountText = (EditText) dialogView.findViewById(R.id.login_dialog_account_edit);
					final EditText passwdText = (EditText) dialogView.findViewById(R.id.login_dialog_passwd_edit);
					final Button login_bt = (Button) dialogView.findViewById(R.id.login_dialog_login_bt);
					login_bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							String accountStr = accountText.getText().toString();
							String passwdStr = passwdText.getText().toString();
							// Either field empty shows login_error1 and sends no request.
							if (accountStr == null || accountStr.equals("") || passwdStr == null
									|| passwdStr.equals("")) {
								Selbemex.showTips(R.string.login_error1);
							} else {
								// Disabled so a second tap cannot start another LoginTask; nothing
								// here enables it again for this dialog.
								login_bt.setEnabled(false);
								// mHandler receives the result, and the dialog is closed there,
								// not here.
								new LoginTask(new AccountEntity(accountStr, passwdStr))
										.execute(mHandler);
							}
						}
					});
					Button exitBt = (Button) dialogView.findViewById(R.id.login_dialog_back_bt);
					exitBt.setText(getString(R.string.reback));
					exitBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closing the dialog does not stop a running LoginTask; its result
							// still reaches mHandler.
							mDialog.dismiss();
						}
					});
					// Content and window attributes are set before show so the dialog first
					// appears centered at the adjusted width.
					mDialog.setContentView(dialogView);
					Window dialogWindow = mDialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// Dialog is 40 px narrower than Selbemex.WIDTH, e.g. 480 gives 440.
					lp.width = Selbemex.WIDTH - 40;
					dialogWindow.setAttributes(lp);
					mDialog.show();
				}

				break;
			case 2:
				transaction.replace(R.id.about_frame_layout, new AboutOpinionFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case 3:
				transaction.replace(R.id.about_frame_layout, new AboutInfoFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
		}
	};

	class AboutMenuAdapter extends BaseAdapter {

		/**
		 * Icons indexed by the same position as the two text arrays, so those resources need four
		 * entries to match this array.
		 */
		private int[] menuImg = { R.drawable.channel_upload, R.drawable.channel_my_upload,
				R.drawable.channel_special, R.drawable.channel_about_us, };
		/**
		 * Both arrays are read through the app-wide Selbemex.mContext when the adapter is
		 * constructed.
		 */
		private String[] menuText = Selbemex.mContext.getResources().getStringArray(R.array.about_items);
		private String[] menuSubText = Selbemex.mContext.getResources().getStringArray(R.array.about_sub_items);

		public AboutMenuAdapter() {
		}

		@Override
		public int getCount() {
			return menuText.length;
		}

		@Override
		public Object getItem(int position) {
			return menuText[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChannelInfo info;

			// Row recycling: a fresh row is inflated and its views cached in a ChannelInfo tag,
			// while a recycled row hands that tag back.
			if (convertView == null) {
				info = new ChannelInfo();
				convertView = LayoutInflater.from(Selbemex.mContext).inflate(R.layout.itemchannellayout, null);
				info.iv = (ImageView) convertView.findViewById(R.id.channel_image_item);
				info.tv = (TextView) convertView.findViewById(R.id.channel_text_item);
				info.tsv = (TextView) convertView.findViewById(R.id.channel_sub_text_item);
				convertView.setTag(info);
			} else {
				info = (ChannelInfo) convertView.getTag();
			}
			// The icon is set as the background resource, not as the image content.
			info.iv.setBackgroundResource(menuImg[position]);
			info.tv.setText(menuText[position]);
			info.tsv.setText(menuSubText[position]);

			return convertView;

		}

	}

}
