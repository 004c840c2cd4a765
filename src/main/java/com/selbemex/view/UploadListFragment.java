/*
 * Shows the upload menu and acts on its first three rows: recording with the camera and picking a
 * local video both require Selbemex.isLogined, and the third row opens the uploading list. When
 * not logged in, a login dialog starts a LoginTask whose reply comes back through mHandler and
 * closes the dialog. A finished camera recording is looked up in the media store to get its file
 * path and duration. A clip of at least 12 seconds is stored in Selbemex.uploadFileInfo and
 * UploadMessageFragment is opened to describe it.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.selbemex.util.VideoInfo;

public class UploadListFragment extends Fragment {

	/**
	 * Passed to startActivityForResult for the camera and checked again in onActivityResult, so
	 * that only the camera's reply is handled there.
	 */
	private final int CAMERA_REQUEST_CODE = 0;
	private final int CAMERA_RESULT_CODE = Activity.RESULT_OK;
	/**
	 * Replaced by a new dialog on each showLoginDialogPrompt call; mHandler and the back button
	 * close whichever dialog was created last.
	 */
	private MyDialog mDialog;
	private Fragment uploadStorageFragment = new UploadStorageFragment();
	
	/**
	 * This handler is passed to LoginTask. Its ERROR and SUCCESS both dismiss the login dialog if
	 * it is showing; ERROR also shows the loading error tip.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case LoginTask.ERROR:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Selbemex.showTips(R.string.loading_error);
				break;
			case LoginTask.SUCCESS:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Positions follow the row order of UploadMenuAdapter: 0 records a new video, 1 browses local
	 * videos, 2 lists uploads in progress.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(position)
			{
			case 0:
				if (!Selbemex.isLogined) {
					showLoginDialogPrompt();
				}
				else {
					// If the device reports no camera, the tap does nothing and shows no tip.
					boolean hasCamera = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
					if (hasCamera) {
						Intent intent_camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						startActivityForResult(intent_camera,CAMERA_REQUEST_CODE);
					}
				}
				break;
			case 1:
				if (!Selbemex.isLogined) {
					showLoginDialogPrompt();
					// Leaving here skips the fragment change, so the grid is only reached once
					// logged in.
					break;
				}
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.about_frame_layout, new UploadLocalMediaVideoFragment());
				// Putting the change on the back stack lets the back key return to this menu.
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			// This row has no login check and opens even when logged out.
			case 2:
				FragmentTransaction transaction02 = getFragmentManager().beginTransaction();
				transaction02.replace(R.id.about_frame_layout, new UploadingListFragment());
				transaction02.addToBackStack(null);
				transaction02.commit();
				break;
			}
		}
		
	};
	
	/**
	 * Builds the dialog from login_dialog_layout. The login button only starts a task; the dialog
	 * is closed later by mHandler, or at once by the back button.
	 */
	private void showLoginDialogPrompt()
	{
		mDialog = new MyDialog(getActivity(),R.style.mydialog_style);
		View dialogView = LayoutInflater.from(Selbemex.mContext).inflate(R.layout.login_dialog_layout, null);
		final EditText accountText = (EditText)dialogView.findViewById(R.id.login_dialog_account_edit);
		final EditText passwdText = (EditText)dialogView.findViewById(R.id.login_dialog_passwd_edit);
		final Button login_bt = (Button)dialogView.findViewById(R.id.login_dialog_login_bt);
		login_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String accountStr = accountText.getText().toString();
				String passwdStr = passwdText.getText().toString();
				// getText().toString() yields an empty string rather than null for an empty field,
				// so the equals checks do the real work; a field of spaces passes.
				if (accountStr == null || accountStr.equals("") ||
					passwdStr == null || passwdStr.equals("")) {
					Selbemex.showTips(R.string.login_error1);
				}
				else {
					// Disabling the button stops a second LoginTask from starting while the first
					// runs. The button is not enabled again here, so a failed attempt needs a new
					// dialog.
					login_bt.setEnabled(false);
					new LoginTask(new AccountEntity(accountStr, passwdStr)).execute(mHandler);
				}
			}
		});
		Button exitBt = (Button)dialogView.findViewById(R.id.login_dialog_back_bt);
		exitBt.setText(getString(R.string.reback));
		exitBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
			
		});
		mDialog.setContentView(dialogView);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is centered and 40 pixels narrower than Selbemex.WIDTH.
		lp.width = Selbemex.WIDTH - 40;
		dialogWindow.setAttributes(lp);
		mDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays empty unless the media store returns a path; empty or null paths skip all metadata
		// work.
		String video_path = "";
		String[] mediaVideoProjection = {MediaStore.Video.Media.DATA};
		// Results for other request codes, and cancelled recordings, are ignored.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == CAMERA_RESULT_CODE) {
			ContentResolver resolver = getActivity().getContentResolver();
			// The DATA column of the returned content URI holds the file path of the recording.
			Cursor cur = resolver.query(data.getData(), mediaVideoProjection,null, null, null);
			if (cur.moveToFirst()) {
				video_path = cur.getString(cur.getColumnIndex(mediaVideoProjection[0]));
				if (video_path != null && !video_path.equals("")) {
					try {
						MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
						mRetriever.setDataSource(video_path);
						// Duration comes back as milliseconds in text form, for example "75500".
						String getTime = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (getTime != null && !getTime.equals("")) {
							// "9000" gives 9000, which is under 12000 and shows the error tip;
							// "75500" passes and continues to the upload form.
							long time_len = Long.parseLong(getTime);
							// videos shorter than 12 seconds are rejected
							if (time_len < 12000) {
								Selbemex.showTips(R.string.upload_video_error);
							}
							else {
								// A fresh record replaces any earlier one; UploadMessageFragment
								// reads its URI, path and play time as soon as it is created.
								Selbemex.uploadFileInfo = new VideoInfo();
								Selbemex.uploadFileInfo.setMediaUri(data.getData());
								Selbemex.uploadFileInfo.setFilePath(video_path);
								Selbemex.uploadFileInfo.setPlayTime(timeStrFormat(getTime));
								
								FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
								transaction.replace(R.id.about_frame_layout, new UploadMessageFragment());
								transaction.addToBackStack(null);
								// onActivityResult can arrive while the activity's state is
								// already saved, where commit() would throw; this variant runs the
								// change and accepts that it may be lost.
								transaction.commitAllowingStateLoss();
							}
						}
						mRetriever.release();
					} catch (Exception e) {
						e.printStackTrace();
						// the recording could not be read: say so instead of leaving the menu silent
						Selbemex.showTips(R.string.data_error_retry);
					}
				}
			} 
			// Closed whether or not a row was found.
			cur.close();
		}
	}


	/**
	 * Turns milliseconds into "minutes:seconds", the seconds in two digits: "75500" gives "1:15" and
	 * "65000" gives "1:05". The string must parse as an int.
	 */
	private String timeStrFormat(String time)
	{
		// Integer division drops the milliseconds: "75500" gives 75 seconds, then 1 minute and 15
		// seconds.
		long dtime = new Integer(time) / 1000;
		long minute = dtime / 60;
		long second = dtime % 60;
		// Seconds below 10 get a leading zero, so 5 seconds becomes ":05".
		return new StringBuilder(String.valueOf(minute)).append(second < 10 ? ":0" : ":").append(second).toString();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.uploadlist,null);
		ListView list = (ListView)view.findViewById(R.id.upload_menu_list);
		// The adapter takes its rows from resource arrays, and the click listener maps positions
		// to actions.
		list.setAdapter(new UploadMenuAdapter());
		list.setOnItemClickListener(mItemClickListener);
		return view;
	}

	/**
	 * Rows come from three parallel arrays indexed by position. getCount uses menuText, so menuImg
	 * and menuSubText need at least as many entries as upload_items, or getView reads past their
	 * ends.
	 */
	class UploadMenuAdapter extends BaseAdapter
	{
		private int[] menuImg = {R.drawable.channel_t_upload, R.drawable.channel_d_upload,
                                 R.drawable.channel_upload_list};
		private String[] menuText = Selbemex.mContext.getResources().getStringArray(R.array.upload_items);
		private String[] menuSubText = Selbemex.mContext.getResources().getStringArray(R.array.upload_sub_items);
	

		public UploadMenuAdapter()
		{
		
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
			
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ChannelInfo tag so reused rows skip findViewById.
			if (convertView == null) 
			{
				info = new ChannelInfo();
				convertView = LayoutInflater.from(Selbemex.mContext).inflate(R.layout.itemchannellayout,null);
				info.iv =(ImageView)convertView.findViewById(R.id.channel_image_item);
				info.tv = (TextView)convertView.findViewById(R.id.channel_text_item);
				info.tsv = (TextView)convertView.findViewById(R.id.channel_sub_text_item);
                convertView.setTag(info);
			}
			else {
				info = (ChannelInfo)convertView.getTag();
			}
			
			// Every field is set on each call, because a recycled row still shows the data of its
			// previous position.
			info.iv.setBackgroundResource(menuImg[position]);
			info.tv.setText(menuText[position]);
			info.tsv.setText(menuSubText[position]);
			return convertView;
		}
	}
	
}
