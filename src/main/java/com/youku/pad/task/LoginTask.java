/*
 * Logs a user in or registers a new account over HTTP. A login captures session cookies into
 * shared static state, which the other tasks send with their requests. The constructor used sets
 * type: two arguments for login, three for registration, and one for the username-only form.
 * doInBackground registers only for type 2 and logs in otherwise. Each path maps the HTTP status,
 * and for registration a JSON code, to a public result constant in message, which onPostExecute
 * posts to the caller's Handler.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Handler, Object, Handler> {

	public static final int SUCCESS = 801;
	public static final int USERNAME_VERK = 803;
	public static final int USERNAME_REG = 805;

	public static final int SUCCESS_VERK = 803;
	public static final int UNKNOWNERROR = 810;
	public static final int FAIL = 800;
	public static final int LOGIN_FAIL = 802;
	public static final int EMAIL = 804;
	public static final int LOGINETERROR = 811;
	public static final int NETWORKERROR = 806;
	public static final int RGISTERSUCCESS = 812;
	public static final int ERRORPARAM = 807;
	public static final int USERNAMEEXIST = 808;
	public static final int EMAILEXIST = 809;

	private String username;
	private String pwd;
	private String email;

	private int message;
	/**
	 * Set to 1, 2 or 3 by the constructor; doInBackground treats only 2 differently.
	 */
	private int type;

	public LoginTask(String username, String pwd) {
		this.username = username;
		this.pwd = pwd;
		type = 1;
	}

	public LoginTask(String username, String pwd, String email) {
		this.username = username;
		this.pwd = pwd;
		this.email = email;
		type = 2;
	}

	public LoginTask(String username) {
		this.username = username;
		type = 3;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		if (type == 2)
			connectAPIRegister();
		else
			connectAPILogin();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		Message msg = Message.obtain();
		msg.what = message;
		result.sendMessage(msg);

		super.onPostExecute(result);
	}

	private void connectAPILogin() {
		URL url;

		try {
			url = new URL(Youku.getLogin(username, pwd));

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("User-Agent",Profile.User_Agent);
			conn.setAllowUserInteraction(false);
			conn.setInstanceFollowRedirects(true);

			// The shared cookie string is cleared before connecting, so a failed login leaves no
			// earlier session cookie for the other tasks to send.
			Youku.cookieString = "";
			conn.connect();

			int response = conn.getResponseCode();

			// On 200 the credentials and the logged-in flag are stored in shared static fields,
			// and the cookie string is rebuilt from the response headers. A 400 means rejected
			// credentials and gives LOGIN_FAIL; any other status or an exception gives
			// LOGINETERROR.
			if (response == 200) {
				Youku.USER_LOGLIN = true;
				Youku.userName = username;
				Youku.password = pwd;

				String strs[];
				String cookieVal;
				Youku.cookieString = "";
				// Header keys are read from index 1 until the first null key. Each Set-Cookie
				// header is split on ';', and each part holding the session id or a u=, v= or k=
				// marker is appended to the cookie string from the marker onward, followed by ';'.
				for (int i = 1; (cookieVal = conn.getHeaderFieldKey(i)) != null; i++) {
					if (cookieVal.equalsIgnoreCase("set-cookie")) {
						String cookie = conn.getHeaderField(i);
						strs = cookie.split(";");
						for (int j = 0; j < strs.length; j++) {
							String ckeyString = strs[j];
							if (ckeyString.contains("YOUKUSESSID")) {
								Youku.sessionid = ckeyString;
								Youku.cookieString = Youku.cookieString + ckeyString + ";";
							}
							// Parts containing LOGOUT are skipped. For example, the part
							// "u=abc%40x" appends "u=abc%40x;" and decodes loginAccount to
							// "abc@x".
							if (ckeyString.contains("u=") && !ckeyString.contains("LOGOUT")) {
								Youku.cookieString = Youku.cookieString + ckeyString.substring(ckeyString.indexOf("u=")) + ";";
								Youku.loginAccount = URLDecoder.decode(ckeyString.substring(ckeyString.indexOf("u=") + 2));

							}
							if (ckeyString.contains("v=")) {
								Youku.cookieString = Youku.cookieString + ckeyString.substring(ckeyString.indexOf("v=")) + ";";
							}
							if (ckeyString.contains("k=")) {
								Youku.cookieString = Youku.cookieString + ckeyString.substring(ckeyString.indexOf("k=")) + ";";
							}
						}
					}
				}
				message = SUCCESS;
			} else if (response == 400)
				message = LOGIN_FAIL;
			else
				message = LOGINETERROR;

		} catch (Exception e) {
			e.printStackTrace();
			message = LOGINETERROR;
		}

	}

	private void connectAPIRegister() {
		URL url;
		try {
			url = new URL(Youku.doRegister(username, pwd, email));
			F.out("url:---logintask---"+url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setAllowUserInteraction(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("User-Agent",Profile.User_Agent);
			conn.setRequestMethod("POST");
			conn.connect();

			// On 200 only the username and password are stored. The logged-in flag and the cookies
			// are left unchanged, and any status other than 200 or 400, or an exception, gives
			// NETWORKERROR.
			int response = conn.getResponseCode();

			if (response == 200) {
				Youku.userName = username;
				Youku.password = pwd;

				message = RGISTERSUCCESS;
			} else if (response == 400) {
				// A 400 body carries a JSON code that is mapped as follows: "0" gives ERRORPARAM,
				// "1" gives USERNAMEEXIST, "2" gives EMAILEXIST and "3" gives UNKNOWNERROR. Any
				// other code leaves message at its default of 0.
				InputStream is = conn.getErrorStream();
				String s = F.convertStreamToString(is);
				JSONObject jo = new JSONObject(s);
				if (F.getJsonValue(jo, "code").equals("0"))
					message = ERRORPARAM;
				else if (F.getJsonValue(jo, "code").equals("1"))
					message = USERNAMEEXIST;
				else if (F.getJsonValue(jo, "code").equals("2"))
					message = EMAILEXIST;
				else if (F.getJsonValue(jo, "code").equals("3"))
					message = UNKNOWNERROR;

			} else
				message = NETWORKERROR;
		} catch (Exception e) {
			e.printStackTrace();
			message = NETWORKERROR;
		}
	}

}
