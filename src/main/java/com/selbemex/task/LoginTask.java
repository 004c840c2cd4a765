/*
 * Posts the account and password as a URL-encoded form to the login address on a background thread
 * and reports the outcome to the caller's Handler as one Message. On a 200 reply whose first line
 * contains "success", it records the login flag, the credentials and the cookie in static fields
 * of Selbemex. The Message's what is SUCCESS or ERROR, and arg1 holds a string resource id for the
 * text to show.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.phone.R;
import com.selbemex.util.AccountEntity;
import com.selbemex.util.Selbemex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class LoginTask extends AsyncTask<Handler, Void, Void>
{
	private String mAccount;
	private String mPasswd;
	
	public static final int ERROR = 100;
	public static final int SUCCESS = 101;

	public LoginTask(AccountEntity account)
	{
		mAccount = account.getAccount();
		mPasswd = account.getPasswd();
	}

	@Override
	protected Void doInBackground(Handler... params)
	{
		URL url;
		StringBuilder sBuilder = new StringBuilder();

		// The message starts as ERROR with the unknown-error text. A caught exception, or a status
		// other than 200 or 400, reaches the handler with these preset values.
		Message msg = params[0].obtainMessage();
		msg.arg1 = R.string.user_login_error_unknown;
		msg.what=ERROR;
		
		try {
			// Each value is URL-encoded in UTF-8, so an account "a b" is sent as "account=a+b". A
			// null field is sent as the text "null" by encode.
			sBuilder.append("account=").append(encode(mAccount)).append("&password=").append(encode(mPasswd)).append("&remember=true");
			url = new URL(Selbemex.getUrlLogin());

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(Selbemex.TIMEOUT);
			conn.setConnectTimeout(Selbemex.TIMEOUT);
			// Output must be enabled before connect so that getOutputStream can carry the form
			// body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			OutputStream out = conn.getOutputStream();
			try {
				out.write(sBuilder.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if ( conn.getResponseCode() == 200 )
			{
				// Only the first line of the body is read to decide success.
				InputStream responseStream = conn.getInputStream();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(responseStream));
				// An empty reply reads as "null", which is no success.
				if (String.valueOf(buffer.readLine()).contains("success")) {
					Selbemex.isLogined = true;
					Selbemex.loginAccount = mAccount;
					Selbemex.loginPassword = mPasswd;
					// The set-cookie header is kept in Selbemex.cookieV along with the credentials.
					Selbemex.cookieV = conn.getHeaderField("set-cookie");
					msg.arg1 = R.string.user_login_success;
					msg.what=SUCCESS;
				} else
					msg.arg1 = R.string.user_login_error;
				buffer.close();
			}
			else if (conn.getResponseCode() == 400)
				msg.arg1 = R.string.user_login_error;
			// The connection is only disconnected when no exception was thrown before this point.
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs after either caught exception as well, so each run that ends normally sends
		// exactly one message.
		params[0].sendMessage(msg);
		return null;
		
	}

	/**
	 * String.valueOf turns null into "null" before encoding. The IOException in the signature
	 * covers the unsupported-encoding exception, which is a subclass of IOException.
	 */
	private static String encode(String value) throws IOException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
