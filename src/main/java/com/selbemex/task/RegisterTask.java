/*
 * Posts a registration form to the register address, together with the cookies from
 * Selbemex.getVerifyCodeCookies(). The form carries the email as user.account, the account name as
 * user.nick, the password and the verification code. It reports SUCCESS or ERROR to the caller's
 * Handler, with a string resource id in arg1. Any 200 reply counts as success whatever its body
 * says, and the body's first line is only logged.
 */
package com.selbemex.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterTask extends AsyncTask<Handler, Void, Void>
{
	private AccountEntity accountEntity;

	public static final int ERROR = 100;
	public static final int SUCCESS = 102;

	public RegisterTask(AccountEntity account)
	{
		this.accountEntity = account;
	}

	@Override
	protected Void doInBackground(Handler... params)
	{
		// The message starts as ERROR with the unknown-error text, which any caught exception or
		// non-200 status leaves unchanged.
		Message msg = params[0].obtainMessage();
		msg.arg1 = R.string.user_login_error_unknown;
		msg.what = ERROR;
		StringBuilder url = new StringBuilder();

		try
		{
			url.append("user.account=").append(encode(accountEntity.getEmail())).append("&user.password=").append(encode(accountEntity.getPasswd()))
					.append("&user.nick=").append(encode(accountEntity.getAccount())).append("&verifyCode=").append(encode(accountEntity.getVerifyCode()))
					.append("&bs=json");

			HttpURLConnection conn = (HttpURLConnection) new URL(Selbemex.getUrlRegist()).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(Selbemex.TIMEOUT);
			conn.setReadTimeout(Selbemex.TIMEOUT);
			// The cookies from Selbemex.getVerifyCodeCookies() go with the form that carries
			// verifyCode.
			conn.setRequestProperty("Cookie", Selbemex.getVerifyCodeCookies());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			OutputStream out = conn.getOutputStream();
			try
			{
				out.write(url.toString().getBytes("UTF-8"));
			} finally
			{
				out.close();
			}
			// The body is read before the status is checked. For a status of 400 or above,
			// getInputStream throws IOException, so those replies reach the handler as ERROR
			// through the catch below.
			logHttpConnectionInputStream(conn.getInputStream());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				msg.arg1 = R.string.user_register_success;
				msg.what = SUCCESS;
			}

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (ProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Sent after a caught exception as well, so each run that ends normally delivers one
		// message.
		params[0].sendMessage(msg);
		return null;
	}

	/**
	 * Takes any object and encodes its String.valueOf form, so a null field is sent as "null".
	 */
	private static String encode(Object value) throws IOException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Reads only the first line and logs it at error level under the tag "register". "" + line
	 * logs a missing line as "null". Closing the reader also closes the connection's stream.
	 */
	private void logHttpConnectionInputStream(InputStream in)
	{
		BufferedReader bread = new BufferedReader(new InputStreamReader(in));
		try
		{
			String line = bread.readLine();
			Log.e("register", "" + line);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				bread.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
