/*
 * A login form screen: it inflates a layout with name, password and captcha fields, checks the
 * input locally when the login button is pressed, and passes valid input to an ILogin service.
 * Fields are marked valid or invalid by recoloring their underline images and text style, and a
 * static flag records each mark. Results and navigation go out as message codes on a Handler given
 * through setHanlder. Captcha images come in from the hosting LoginActivity through setData and
 * setCaptchaFailed, and the fragment asks that activity for a fresh captcha by casting
 * getActivity(). onSaveInstanceState and onActivityCreated carry field text and error marks across
 * recreation.
 */
package com.youku.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.login.ICallBack;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.LoginActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Captcha;
import com.youku.widget.YoukuLoading;

public class LoginFragment extends YoukuFragment {

	private static final String TAG="LoginFragment";
	private View loginView;
	private  View Btn_login;
	private  View Btn_ToRegist;

	private Handler handler;

	private EditText loginname;
	private EditText loginpwd;
	private EditText logincode;

	private ImageView email_left_img;
	private ImageView email_right_img;
	private ImageView email_mid_img;

	private ImageView pass_left_img;
	private ImageView pass_right_img;
	private ImageView pass_mid_img;

	private ImageView code_left_img;
	private ImageView code_right_img;
	private ImageView code_mid_img;
	private ImageView code_mid_up_img;
	private RelativeLayout code_img;
	private ImageView http_code_img;
	private TextView default_code_img;

	/**
	 * Guards doLogin against starting a second request while one is in flight; set before the
	 * service call and cleared in both callbacks.
	 */
	private boolean islogin = false;
	/**
	 * Session id from the latest captcha passed to setData, sent with the login request; null
	 * until captcha data has arrived.
	 */
	private String sessionid;
	/**
	 * Set to true only by the register button, just before message 2002 is sent, so whoever
	 * handles that message can read it.
	 */
	public boolean isFromMeToRegister;

	/**
	 * Static name and password from the last submit that passed local checks, shared by all
	 * instances; an empty string means nothing has been submitted yet, which turns off the focus
	 * listeners' reset.
	 */
	private static String emailRecord = "";
	private static String passRecord = "";

	/**
	 * Static validity flags, true unless the matching set*Color(false) completed;
	 * onSaveInstanceState stores their inverses as the "wrong" keys.
	 */
	private static boolean emailvalidate = true;

	private static boolean passvalidate = true;

	private static boolean codevalidate = true;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Logger.d("Youku", "LoginFragment onCreateView");
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			loginView = inflater.inflate(R.layout.fragment_login, container, false);
			InitView(loginView);
			return loginView;
		}

		/**
		 * A null captcha or null results leaves everything unchanged. Otherwise InitView runs
		 * again on loginView, so onCreateView must have run first, and the base64 image is decoded
		 * by LoginActivity.getBitmap and shown in place of the placeholder text.
		 */
		public void setData(Captcha captcha) {
			if(captcha == null || captcha.results == null) {
				return ;
			}

			InitView(loginView);
			sessionid = captcha.results.sessionid;
			http_code_img.setImageBitmap(LoginActivity.getBitmap(captcha.results.img_base64));
			http_code_img.setVisibility(View.VISIBLE);
			default_code_img.setVisibility(View.INVISIBLE);
		}

		/**
		 * Swaps the captcha image for the placeholder text; sessionid keeps its previous value.
		 */
		public void setCaptchaFailed() {
			http_code_img.setVisibility(View.INVISIBLE);
			default_code_img.setVisibility(View.VISIBLE);
		}

		/**
		 * A NullPointerException from any step, for example getActivity() returning null after
		 * detach, is only logged and skips the remaining steps, including the flag update.
		 */
		private void setEmailColor(boolean Correct) {
			try {
			if(Correct) {
				email_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				email_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				email_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				emailvalidate=true;
				loginname.setTextAppearance(getActivity(), R.style.Font3_gray_999999);
			}else {
				loginname.setTextAppearance(getActivity(), R.style.Font3_red_ff5a5a);
				email_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				email_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				email_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				emailvalidate=false;
			}
			}catch(NullPointerException e) {
				Logger.d("LoginFragment", "setEmailColor--NullPointerException");
			}
		}

		private boolean getEmailValidation() {
			return emailvalidate;
		}

		/**
		 * Same pattern as setEmailColor, for the password field and its three underline images.
		 */
		private void setPassColor(boolean Correct) {
			try {
			if(Correct) {
				loginpwd.setTextAppearance(getActivity(), R.style.Font3_gray_999999);
				pass_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				pass_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				pass_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				passvalidate=true;
			}else {
				loginpwd.setTextAppearance(getActivity(), R.style.Font3_red_ff5a5a);
				pass_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				pass_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				pass_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				passvalidate=false;
			}
			}catch(NullPointerException e) {
				Logger.d("LoginFragment", "setPassColor--NullPointerException");
			}
		}

		private boolean getPassValidation() {
			return passvalidate;
		}

		/**
		 * Recolors four underline images, including the upper middle one, but unlike the other two
		 * setters leaves the captcha field's text style alone.
		 */
		private void setCodeColor(boolean Correct) {
			try {
			if(Correct) {
				code_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_mid_up_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));

				codevalidate=true;
			}else {
				code_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_mid_up_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));

				codevalidate=false;
			}
			}catch(NullPointerException e) {
				Logger.d("LoginFragment", "setCodeColor--NullPointerException");
			}
		}

		private boolean getCodeValidation() {
			return codevalidate;
	}

	/**
	 * Called from onCreateView and again from setData; each call looks the views up again and
	 * registers new listeners, which replace the earlier ones.
	 */
	private void InitView(View v) {

		Btn_login = v.findViewById(R.id.user_login);
		Btn_ToRegist = v.findViewById(R.id.user_regist);

		loginname=(EditText)v.findViewById(R.id.login_name);
		loginpwd=(EditText)v.findViewById(R.id.login_pwd);
		logincode=(EditText)v.findViewById(R.id.login_code);

		email_left_img=(ImageView)v.findViewById(R.id.email_left_line);
		email_right_img=(ImageView)v.findViewById(R.id.email_right_line);
		email_mid_img=(ImageView)v.findViewById(R.id.email_mid_line);

		pass_left_img=(ImageView)v.findViewById(R.id.pass_left_line);
		pass_right_img=(ImageView)v.findViewById(R.id.pass_right_line);
		pass_mid_img=(ImageView)v.findViewById(R.id.pass_mid_line);

		code_left_img=(ImageView)v.findViewById(R.id.code_left_line);
		code_right_img=(ImageView)v.findViewById(R.id.code_right_line);
		code_mid_img=(ImageView)v.findViewById(R.id.code_mid_line);
		code_mid_up_img=(ImageView)v.findViewById(R.id.code_mid_up_line);
		code_img = (RelativeLayout)v.findViewById(R.id.code_img);
		http_code_img = (ImageView)v.findViewById(R.id.http_code_img);
		default_code_img = (TextView)v.findViewById(R.id.default_code_img);

		// Leaving the name field clears both name and password marks only if it is non-empty,
		// something was submitted, and the text differs from that submit. Example: "bob" fails
		// with -402 and both turn red; changing it to "bob2" and leaving turns both gray, while
		// leaving it as "bob" keeps them red.
		loginname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus&&(loginname.getText()!=null)&&!"".equals(loginname.getText().toString())&&!"".equals(emailRecord)&&(!emailRecord.equals(loginname.getText().toString()))) {
					setEmailColor(true);
					setPassColor(true);
				}
			}
		});

		loginpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus&&(loginpwd.getText()!=null)&&!"".equals(loginpwd.getText().toString())&&!"".equals(passRecord)
						&&(!passRecord.equals(loginpwd.getText().toString()))) {
					setEmailColor(true);
					setPassColor(true);
				}
			}
		});

		Btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection only message 2006 is sent, and no validation or marking
				// happens.
				if (!Util.hasInternet()) {
					handler.sendEmptyMessage(2006);
					return ;
				}

				String pass_word = loginpwd.getText().toString().trim();
				String user_name = loginname.getText().toString().trim();
				String code = logincode.getText().toString().trim();

				// All marks are reset first, then the checks run in order name, password, captcha,
				// and the first failure marks its field and returns, so after a local check at
				// most one field is red.
				setEmailColor(true);
				setPassColor(true);
				setCodeColor(true);
				if (user_name == null || "".equals(user_name)) {
					Util.showTips(R.string.login_user_name_empty);
					setEmailColor(false);
					return;
				}
				else {
					setEmailColor(true);
				}
				if (pass_word == null || "".equals(pass_word)) {
					Util.showTips(R.string.login_user_psw_empty);
					setPassColor(false);
					return;
				}
				else {
					setPassColor(true);
				}
				if (code == null || "".equals(code)) {
					Util.showTips(R.string.login_user_code_empty);
					setCodeColor(false);
					return;
				}

				// A code that fails Util.checkVerificationCode also clears the captcha field and
				// asks LoginActivity for a new captcha before returning.
				if (!Util.checkVerificationCode(code, 4)) {
					Util.showTips(R.string.user_code_fail);
					setCodeColor(false);
					logincode.setText("");
					LoginActivity login = (LoginActivity) getActivity();
					login.requestCaptcha();
					return;
				}
				else {
					setCodeColor(true);
				}

				// The records are stored before the request so the focus listeners can tell when
				// the user later edits either field.
				passRecord=pass_word;
				emailRecord=user_name;
				doLogin(user_name, pass_word, sessionid, code);
			}

		});

		Btn_ToRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFromMeToRegister = true;
				handler.sendEmptyMessage(2002);
			}
		});

		// Tapping the captcha area asks the hosting LoginActivity for a new captcha.
		code_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity login = (LoginActivity) getActivity();
				login.requestCaptcha();
			}

		});

		loginname.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both key down and key up so that it never reaches the
				// field, but focus moves to the password only on key up.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						loginpwd.requestFocus();
					}
					return true;
				}
				return false;
			}
		});

		logincode.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The keyboard is hidden on every Enter event, but the login click fires only on
				// ACTION_UP, so one key press submits once.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) Youku.context.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
					if( event.getAction() == KeyEvent.ACTION_UP) {
						Btn_login.performClick();
					}
					return true;
				}
				return false;
			}
		});

		logincode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action also submits; returning false lets the editor go on
				// with its own handling of the action.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) Youku.context.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
					}
					Btn_login.performClick();
				}

				return false;
			}

		});

		loginname.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					loginpwd.requestFocus();
				}

				return false;
			}

		});

	}

	/**
	 * The action bar's home item acts as Back; all other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Stores the handler that receives codes 2000 (login success), 2001 (login failure), 2002
	 * (register) and 2006 (no internet); it must be set before any of those paths runs.
	 */
	public void setHanlder(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The password is MD5-hashed with Util.md5 before sending. The loading indicator is shown on
	 * every call, but a request starts only when islogin is false.
	 */
	private void doLogin(String username, String password, String sessionid, String code) {
		password = Util.md5(password);
		YoukuLoading.show(getActivity());
		if (!islogin) {
			islogin = true;
			ILogin ilogin = YoukuService.getService(ILogin.class, true);
			ilogin.login(username, password, sessionid, code, new ICallBack() {

				@Override
				public void onSuccess() {
					// The flag is cleared after the success message, so another login can start.
					handler.sendEmptyMessage(2000);
					islogin = false;
				}

				@Override
				public void onFailed(LoginException e) {
					// Marks are reset, then the error code picks the message and which fields turn
					// red. Example: -402 marks both name and password, -301 marks only the
					// captcha, and 0 marks name and password with the generic failure text.
					setEmailColor(true);
					setPassColor(true);
					setCodeColor(true);
					switch (e.getErrorCode()) {
					case -407:
						Util.showTips(R.string.text_login_err_email_not_verified);
						setEmailColor(false);
						break;
					case -406:
						Util.showTips(R.string.user_login_error_unknown);
						break;
					case -405:
						Util.showTips(R.string.user_login_error_unknown);
						break;
					case -404:
						Util.showTips(R.string.user_login_error_unknown);
						setPassColor(false);
						break;
					case -403:
						Util.showTips(R.string.user_login_error_unknown);
						break;
					case -402:
						Util.showTips(R.string.user_login_error_unknown);
						setEmailColor(false);
						setPassColor(false);
						break;
					case -401:
						Util.showTips(R.string.user_login_error_unknown);
						setPassColor(false);
						break;
					case -302:
						Util.showTips(R.string.user_code_timeout);
						break;
					case -301:
						Util.showTips(R.string.user_code_fail);
						setCodeColor(false);
						break;
					case 0:
						Util.showTips(R.string.user_login_fail);
						setEmailColor(false);
						setPassColor(false);
						break;
					case R.string.user_login_error:
						Util.showTips(R.string.user_login_error);
						break;
					default:
						Util.showTips(R.string.user_login_error_unknown);
						break;
					}
					// On every failure the captcha field is cleared and a new captcha requested;
					// if the fragment is detached the cast activity is null and the resulting
					// NullPointerException is only logged, while 2001 is still sent.
					islogin = false;
					try {
						LoginActivity login = (LoginActivity) getActivity();
						logincode.setText("");
						login.requestCaptcha();
					} catch(NullPointerException ex) {
						Logger.d("LoginFragment", "LoginFailed--requesting captcha failed");
					}
					handler.sendEmptyMessage(2001);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("Youku", "LoginFragment onActivityCreated");
		// A stored login account pre-fills the name field and moves focus to the password.
		if (!Youku.getPreference("loginAccount").equals("")) {
			loginname.setText(Youku.getPreference("loginAccount"));
			loginpwd.requestFocus();
		}

		// The default state is set first so that values restored from the bundle below override
		// it.
		http_code_img.setVisibility(View.INVISIBLE);
		default_code_img.setVisibility(View.VISIBLE);
		setEmailColor(true);
		setPassColor(true);
		setCodeColor(true);
		if(savedInstanceState != null) {
			loginname.setText(savedInstanceState.getString("name"));
			loginpwd.setText(savedInstanceState.getString("pwd"));
			logincode.setText(savedInstanceState.getString("code"));
			if(savedInstanceState.getBoolean("getCodeFromServer", false)) {
				http_code_img.setVisibility(View.VISIBLE);
				default_code_img.setVisibility(View.INVISIBLE);
			}
			if(savedInstanceState.getBoolean("nameWrongImage", false)) {
				setEmailColor(false);
			}
			// The key "pwdWrongImange" must stay spelled exactly as in onSaveInstanceState, or the
			// password mark will not be restored.
			if(savedInstanceState.getBoolean("pwdWrongImange", false)) {
				setPassColor(false);
			}
			if(savedInstanceState.getBoolean("codeWrongImage", false)) {
				setCodeColor(false);
			}
		}
	}

	@Override
	public void onResume() {
		Logger.d("Youku", "LoginFragment onResume");
		super.onResume();
		// Hides the logo and shows the up arrow each time the fragment resumes.
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.d("Youku", "LoginFragment onSaveInstanceState");
		// Stores the raw text of all three fields, whether the server captcha image is showing,
		// and the inverse of each validity flag under the keys that onActivityCreated reads.
		outState.putString("name", loginname.getText().toString());
		outState.putString("pwd", loginpwd.getText().toString());
		outState.putString("code", logincode.getText().toString());
		outState.putBoolean("getCodeFromServer", http_code_img.getVisibility() == View.VISIBLE);
		outState.putBoolean("nameWrongImage", !getEmailValidation());
		outState.putBoolean("pwdWrongImange", !getPassValidation());
		outState.putBoolean("codeWrongImage", !getCodeValidation());
		super.onSaveInstanceState(outState);
	}

}
