/*
 * Runs the account registration screen: it loads a verification-code image from the server, checks
 * the form locally on a click, then runs the remaining checks off the UI thread before registering
 * and logging in. Every result comes back as a message to the one Handler made in onCreate, which
 * dismisses any progress dialog and then picks the next step by message code: CHECKS_PASSED starts
 * RegisterTask, RegisterTask.SUCCESS starts LoginTask, and LoginTask.SUCCESS shows a success
 * toast. Failure codes show the string id carried in arg1. The single AccountEntity is filled by
 * CheckEditTextTask and then handed to the register and login tasks, so its fields must be set
 * before those tasks run.
 */
package com.selbemex.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.phone.R;
import com.selbemex.task.LoadImageTask;
import com.selbemex.task.LoginTask;
import com.selbemex.task.RegisterTask;
import com.selbemex.util.AccountEntity;
import com.selbemex.util.Selbemex;
import com.selbemex.util.CheckNetworkStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {
	/**
	 * Selectors for changeFragment: the about screen is pushed onto the back stack, while the
	 * upload list replaces the current screen without a back-stack entry.
	 */
	private final int REGISTER_ABOUT_FRAGMENT = 0;
	private final int UPLOAD_FRAGMENT = 1;
	
	/**
	 * These what-codes share mHandler with the task codes below, so they must stay distinct.
	 * CHECK_FAILED and CODE_IMAGE_FAILED carry a string resource id in arg1; CODE_IMAGE_LOADED
	 * carries a Bitmap in obj. The two image codes are the ones LoadImageTask sends.
	 */
	private final int CHECKS_PASSED = 200;
	private final int CHECK_FAILED = 201;
	private final int CODE_IMAGE_FAILED = LoadImageTask.FAILED;
	private final int CODE_IMAGE_LOADED = LoadImageTask.SUCCESS;
	
	/**
	 * Created in onCreate, before onCreateView starts the image thread that posts to it; with no
	 * looper argument it handles messages on the thread that created it.
	 */
	private Handler mHandler;
	/**
	 * Set by initDialog just before the server checks start; the handler dismisses it on every
	 * message, image messages included.
	 */
	private ProgressDialog pDialog;
	/**
	 * One record per fragment instance; each CheckEditTextTask constructor overwrites all four
	 * fields, so a later submission replaces the values of an earlier one.
	 */
	private AccountEntity entity;
	/**
	 * Kept as fields because the handler sets the image and the click listener reads the code long
	 * after onCreateView returns.
	 */
	private ImageView verifyCodeImage;
	private EditText verifyCodeEdit;
	
	
	public RegisterFragment(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entity = new AccountEntity();
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before the switch, because any reply ends the current wait; only
				// initDialog shows a new one.
				if(pDialog != null)
					pDialog.dismiss();
				switch(msg.what){
				case RegisterTask.ERROR :
					showToast(msg.arg1);
					break;
					
				case LoginTask.SUCCESS :
					showToast(R.string.user_register_success);
					break;
					
				case RegisterTask.SUCCESS :
					// Login gets the same entity, so it uses the values just registered, and it is
					// given this handler so its SUCCESS comes back to this switch.
					new LoginTask(entity).execute(this);
					break;
					
				case CHECKS_PASSED :
					// No new dialog is shown here, so RegisterTask runs without the spinner that
					// was dismissed above.
					new RegisterTask(entity).execute(mHandler);
					break;
					
				case CODE_IMAGE_LOADED :
					// verification code image loaded by LoadImageTask
					if(verifyCodeImage != null){
						verifyCodeImage.setImageBitmap((Bitmap) msg.obj);
					}
					break;
					
				case CODE_IMAGE_FAILED :
					// When offline, a generic network message replaces the message id the image
					// task sent.
					if(CheckNetworkStatus.hasInternet(getActivity())){
						showToast(msg.arg1);
					}
					else
						showToast(R.string.AlertDialog_net_error);
					break;
					
				case CHECK_FAILED :
					showToast(msg.arg1);
					break;
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registerlayout, null);
		final EditText accountEdit = (EditText) view.findViewById(R.id.register_account);
		final EditText passwdEdit = (EditText) view.findViewById(R.id.register_passwd);
		final EditText passwdSecondEdit = (EditText) view.findViewById(R.id.register_passwd_second);
		final EditText emailEdit = (EditText) view.findViewById(R.id.register_email);
		verifyCodeImage = (ImageView) view.findViewById(R.id.register_verifycode_img);
		verifyCodeEdit = (EditText) view.findViewById(R.id.register_verifycode);
		
		// The image request runs on a plain thread each time the view is created; its result
		// arrives as CODE_IMAGE_LOADED or CODE_IMAGE_FAILED.
		new Thread(new LoadImageTask(Selbemex.getVerifyImageUrl(), mHandler)).start();
		
		TextView registerText = (TextView) view.findViewById(R.id.register_about);
		registerText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFragment(REGISTER_ABOUT_FRAGMENT);
			}
		});
		
		Button bt = (Button) view.findViewById(R.id.register_bt);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String accountStr = accountEdit.getText().toString();
				String passwdStr = passwdEdit.getText().toString();
				String passwdsStr = passwdSecondEdit.getText().toString();
				String emailStr = emailEdit.getText().toString();
				String verifyStr = verifyCodeEdit.getText().toString();
				
				// Checks run in order and stop at the first failure, so only one toast shows; an
				// empty account and an empty password give only the account message.
				if(isStringNull(accountStr)){
					showToast(R.string.register_account_error04);
				}
				else if(isStringNull(passwdStr)){
					showToast(R.string.register_passwd_error01);
				}
				else if(isStringNull(passwdsStr)){
					showToast(R.string.register_passwd_error02);
				}
				else if(!passwdStr.equals(passwdsStr)){
					showToast(R.string.register_passwd_error);
				}
				else if(isStringNull(emailStr)){
					showToast(R.string.register_email_error02);
				}
				else if(isStringNull(verifyStr)){
					showToast(R.string.register_verify_error);
				}
				else{
					// The dialog is shown before the task starts, so the handler always has one to
					// dismiss.
					initDialog();
					new CheckEditTextTask(accountStr, passwdStr, emailStr, verifyStr).execute(mHandler);
					
				}
					
			}
		});
		return view;
	}
	
	/**
	 * True only for null or length zero; input of only spaces counts as filled.
	 */
	private boolean isStringNull(String str){
		if(str == null || str.equals(""))
			return true;
		else
			return false;
	}
	
	private void changeFragment(int id){
		// Replaces the content of upload_frame_layout, the same container the hosting activity
		// swaps its own screens in.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		switch(id){
		case REGISTER_ABOUT_FRAGMENT :
			transaction.replace(R.id.upload_frame_layout, new RegisterAboutFragment());
			transaction.addToBackStack(null);
			break;
			
		case UPLOAD_FRAGMENT :
			transaction.replace(R.id.upload_frame_layout, new UploadListFragment());
			break;
		}
		transaction.commit();
	}
	
	private void initDialog(){
		pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}
	
	/**
	 * msgId must be a string resource id, as every caller passes; the toast is shown centered.
	 */
	private void showToast(int msgId){
		Toast toast = Toast.makeText(Selbemex.mContext,
				Selbemex.mContext.getString(msgId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Constructor copies the form into the shared entity on the calling thread; doInBackground
	 * then runs local format checks and three server checks in order, and each path sends exactly
	 * one message to the handler.
	 */
	class CheckEditTextTask extends AsyncTask<Handler, Void, Void>{

		public CheckEditTextTask(String accountStr, String passwdStr, String emailStr, String verifyStr){
			entity.setAccount(accountStr);
			entity.setPasswd(passwdStr);
			entity.setEmail(emailStr);
			entity.setVerifyCode(verifyStr);
		}
		
		@Override
		protected Void doInBackground(Handler... params) {
			// One message is obtained up front and sent from whichever check ends the run.
			Message msg = params[0].obtainMessage();
			// Local checks come first, so a badly formed name or email never reaches the server.
			if(!checkUserNickName(entity.getAccount())){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error;
				params[0].sendMessage(msg);
				return null;
			}
			// The nickname check has already rejected every other character, so here this count
			// equals the string length; a name of 21 characters fails.
			if(getStringLength(entity.getAccount()) > 20){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error01;
				params[0].sendMessage(msg);
				return null;
			}
			if(!checkEmail(entity.getEmail())){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_email_error;
				params[0].sendMessage(msg);
				return null;
			}
			
			// Only a flag of 1 lets the checks go on; -1 (no usable answer) and 0 get separate
			// messages. Each value is URL-encoded before it is appended to the URL.
			int flag = checkOnServer(Selbemex.getUrlCheckRegisterName() + encode(entity.getAccount()));
			if(flag == -1){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error03;
				params[0].sendMessage(msg);
				return null;
			}
			else if(flag == 0){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error02;
				params[0].sendMessage(msg);
				return null;
			}
			
			// A -1 from any server check shows the same register_account_error03 message; only the
			// 0 messages differ per field.
			flag = checkOnServer(Selbemex.getUrlCheckRegisterEmail() + encode(entity.getEmail()));
			if(flag == -1){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error03;
				params[0].sendMessage(msg);
				return null;
			}
			else if(flag == 0){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_email_error01;
				params[0].sendMessage(msg);
				return null;
			}
			
			flag = checkOnServer(Selbemex.getUrlCheckRegisterVerifyCode() + encode(entity.getVerifyCode()));
			if(flag == -1){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_account_error03;
				params[0].sendMessage(msg);
				return null;
			}
			else if(flag == 0){
				msg.what = CHECK_FAILED;
				msg.arg1 = R.string.register_verify_error01;
				params[0].sendMessage(msg);
				return null;
			}
			// Reached only after all three server checks return 1.
			msg.what = CHECKS_PASSED;
			params[0].sendMessage(msg);
			return null;
		}
		
		/**
		 * Falls back to the raw value only if UTF-8 is unsupported, and Java requires every
		 * platform to support UTF-8.
		 */
		private String encode(String value){
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return value;
			}
		}
		
		private boolean checkEmail(String email){
			Pattern mPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			return mPattern.matcher(email).matches();
		}
		
		// 1 if the server answers "true", 0 if it answers otherwise, -1 on failure
		private int checkOnServer(String checkUrl){
			int flag = -1;
			try {
				URL url = new URL(checkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(Selbemex.TIMEOUT);
				// POST with no body; the value travels in the query string built by the caller.
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(Selbemex.TIMEOUT);
				conn.setRequestProperty("Cookie", Selbemex.getVerifyCodeCookies());
				// The body is read before the status is checked: an error status makes
				// getInputStream throw, and any IOException, like a 2xx or 3xx status other than
				// 200, leaves flag at -1.
				String str = getConnectionStr(conn.getInputStream());
				if(conn.getResponseCode() == 200){
					// an empty reply (null) is no "true"
					if(str != null && str.contains("true"))
						flag = 1;
					else
						flag = 0;
				}
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return flag;
		}
		
		/**
		 * Only the first line is read; an empty stream gives null, which checkOnServer treats as
		 * not true.
		 */
		private String getConnectionStr(InputStream in){
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String s = null;
			try {
				s = reader.readLine();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return s;
		}
		
		private boolean checkUserNickName(String nickName){
			// find() looks for any run of characters outside ASCII letters, digits and that CJK
			// range, so a single space or underscore rejects the name; an empty string would pass,
			// but the click handler already blocks it.
			Pattern mPattern = Pattern.compile("[^0-9a-zA-Z\u4E00-\u9FA5]+");
			return !mPattern.matcher(nickName).find();
		}
		
		// counts only letters, digits and CJK characters
		private int getStringLength(String name){
			int len = 0;
			String mStr = "[0-9a-zA-Z\u4E00-\u9FA5]";
			// Each character is tested on its own as a one-character string against the class.
			for (int i = 0; i < name.length(); i++) {
				String str = String.valueOf(name.charAt(i));
				if(str.matches(mStr))
					len += 1;
			}
			return len;
		}
		
	}
	
}
