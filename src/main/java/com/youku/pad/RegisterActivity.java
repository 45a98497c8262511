/*
 * Registration screen that checks the form fields in a fixed order and shows the first failure as
 * an alert. If every check passes, a LoginTask registers the account, and its result codes come
 * back through the handler. A registration success stores the login account and starts a login
 * using the MD5 of the password. A login success saves the credentials, tells MyYoukuActivity and
 * closes the screen.
 */
package com.youku.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.youku.pad.task.LoginTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private int state;
	private Button seeTerms;
	private Button btnLogin;
	private Button btnRegsiter;
	private EditText userName;
	private EditText passWord;
	private EditText passwordAgain;
	private EditText email;
	private CheckBox agreeTerms;
	private RegisterActivity this_;
	private String user_name;
	private String pass_word;
	private String emailString;
	private String pass_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which Android requires for window
		// features.
		this_ = this;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// The launching intent must carry a state extra; doLogin passes it on to LoginActivity.
		state = this.getIntent().getExtras().getInt("state");
		seeTerms = (Button) findViewById(R.id.register_terms);
		btnLogin = (Button) findViewById(R.id.btnlogin);
		btnRegsiter = (Button) findViewById(R.id.btnregister);
		userName = (EditText) findViewById(R.id.username);
		userName.setSingleLine();
		passWord = (EditText) findViewById(R.id.password);
		passWord.setSingleLine();
		passWord.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordAgain= (EditText) findViewById(R.id.passwordagain);
		passwordAgain.setSingleLine();
		passwordAgain.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		email = (EditText) findViewById(R.id.email);
		email.setSingleLine();
		agreeTerms = (CheckBox) findViewById(R.id.agree_terms);
		btnLogin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		btnRegsiter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password fields are trimmed but the email and username are not, so a name
				// with surrounding spaces fails checkName.
				pass_word = passWord.getText().toString().trim();
				emailString = email.getText().toString();
				pass_again = passwordAgain.getText().toString().trim();
				user_name = userName.getText().toString();
				boolean isChecked = agreeTerms.isChecked();

				// Checks run empty fields first, then format, length, content, match and terms;
				// only the first failure is shown.
				if (checkNull(emailString)) {
					alertLoginError(R.string.text_email_null);
				} else if (checkNull(pass_word)) {
					alertLoginError(R.string.text_password_null);
				} else if (checkNull(user_name)) {
					alertLoginError(R.string.text_username_null);
				} else if (checkNull(pass_again)) {
					alertLoginError(R.string.text_password_null);
				} else if (!checkEmail(emailString)) {
					alertLoginError(R.string.text_email_fail);
				} else if (!checkName(user_name)) {
					alertLoginError(R.string.text_username_fail);
				} else if (!checkNameLength(user_name)) {
					alertLoginError(R.string.text_username_length);
				} else if ((pass_word.length() < 6) || (pass_word.length() > 16)) {
					alertLoginError(R.string.text_password_length);
				} else if (!checkPasswordChinese(pass_word)) {
					alertLoginError(R.string.text_password_chinese);
				} else if (!pass_again.equals(pass_word)) {
					alertLoginError(R.string.text_reg_pwd_err);
				} else if (!agreeTerms.isChecked()) {
					alertLoginError(R.string.text_register_terms);
				} else {
					doRegister();
				}
			}
		});
	}

	/**
	 * Reads the fields again, trimmed, and logs in with the MD5 of the password; the result comes
	 * back as LoginTask.SUCCESS or a failure code.
	 */
	public void doLoginAfterRegister() {
		pass_word = passWord.getText().toString().trim();
		user_name = userName.getText().toString().trim();
		
		LoginTask loginTask = new LoginTask(user_name, Youku.toMD5(pass_word));
		@SuppressWarnings("unchecked")
		Handler[] params = new Handler[] { handler };
		loginTask.execute(params);
	}

	public void doRegister() {
		LoginTask loginTask = new LoginTask(user_name, pass_word, emailString);
		@SuppressWarnings("unchecked")
		Handler[] params = new Handler[] { handler };
		loginTask.execute(params);
	}

	/**
	 * The dialog cannot be cancelled with back, so it is dismissed only by its confirm button.
	 */
	public void alertLoginError(int message) {

		new AlertDialog.Builder(this).setTitle("").setMessage(message)
				.setNegativeButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {

							}
						}).setCancelable(false).show();
	}

	/**
	 * Replaces this screen with LoginActivity and forwards state.
	 */
	public void doLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	public boolean checkNull(String str) {
		if (null == str || "".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * The local part is runs of letters and digits, each optionally followed by '-', '|' or '.',
	 * and it must end with a letter or digit. Domain labels may contain one hyphenated part, and
	 * the last label has two or more letters, so "ab.c@x-y.cn" matches.
	 */
	public boolean checkEmail(String str) {
		String rightEmail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern email = Pattern.compile(rightEmail);
		Matcher matcher = email.matcher(str);
		boolean isMatched = matcher.matches();
		return isMatched;
	}

	/**
	 * Only the plain space character is rejected; tabs and other whitespace pass.
	 */
	public boolean checkName(String str) {
		if (str.indexOf(' ') == -1) {
			return true;
		} else {
			return false;
		}
	}

	// Chinese characters count as two, everything else as one; at most 16
	public boolean checkNameLength(String str) {
		// For example, two characters in this range plus "abc" count as 2*2 + 3 = 7, which is
		// within the limit.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(str);
		int gbkCharCount = 0;
		int asiicCharCount = 0;
		while (m.find()) {
			gbkCharCount++;
		}
		asiicCharCount = str.length() - gbkCharCount;
		if ((gbkCharCount * 2 + asiicCharCount) <= 16) {
			return true;
		} else {
			return false;
		}

	}

	// true when the password consists only of ASCII letters and digits
	public boolean checkPasswordChinese(String str) {
		// For example, "abc12!" gives 5 matches against a length of 6, so it is rejected.
		Pattern p = Pattern.compile("[a-z]|[A-Z]|[0-9]");
		Matcher m = p.matcher(str);
		int charCount = 0;
		while (m.find()) {
			charCount++;
		}
		if (charCount == str.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the code and the username to MyYoukuActivity's handler, so that activity's static
	 * this_ must be set.
	 */
	public void sendLoginMessage(int what) {
		Message message = new Message();
		message.what = what;
		message.obj = this.user_name;
		MyYoukuActivity.this_.handler.sendMessage(message);
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			F.ot("register=========" + msg.what);
			switch (msg.what) {
			case LoginTask.SUCCESS:
				Youku.USER_LOGLIN = true;

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(this_);
				// pass_word here is the trimmed value set by doLoginAfterRegister, and the session
				// and cookie come from Youku's static fields.
				sharedPreferences.edit().putString("username", user_name)
						.putString("password", pass_word)
						.putString("sessionid", Youku.sessionid)
						.putString("cookie", Youku.cookieString).commit();

				sendLoginMessage(MyYoukuActivity.C_LOGIN_OK);

				// Closing this screen leaves the notified MyYoukuActivity to show the logged-in
				// state.
				finish();

				break;
			case LoginTask.USERNAMEEXIST:
				alertLoginError(R.string.text_user_ver);
				break;
			case LoginTask.NETWORKERROR:
				alertLoginError(R.string.register_network_error);
				break;
			case LoginTask.ERRORPARAM:
				alertLoginError(R.string.register_param_error);
				break;
			// An unknown error shows the same message as a parameter error.
			case LoginTask.UNKNOWNERROR:
				alertLoginError(R.string.register_param_error);
				break;
			case LoginTask.LOGIN_FAIL:
				alertLoginError(R.string.user_login_error);
				break;
			case LoginTask.RGISTERSUCCESS:
				SharedPreferences sharedPreferences1 = PreferenceManager
						.getDefaultSharedPreferences(this_);
				sharedPreferences1
						.edit()
						.putString("loginAccount", Youku.loginAccount)
						.commit();
				// A registration success does not log the user in by itself; a second LoginTask
				// call does, and it ends in SUCCESS or LOGIN_FAIL.
				doLoginAfterRegister();
				break;
			case LoginTask.EMAILEXIST:
				alertLoginError(R.string.text_email_err);
				break;
			}
		}
	};
}
