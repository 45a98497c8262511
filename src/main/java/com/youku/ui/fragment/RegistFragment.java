/*
 * Runs a sign-up form with email, nickname, password and captcha fields. Each field is checked
 * when it loses focus, its text and three underline bars turn red or gray, and a tip appears below
 * it. The host activity must call setHandler before the first click, because that Handler receives
 * the numeric status messages. It pushes each captcha through setData, which keeps the session id
 * later sent with the registration. The register button, or Enter/Done in the captcha box,
 * re-checks every field and calls the login service only if all pass. Server failures come back as
 * a bitmask that marks the bad fields, after which a new captcha is requested.
 */
package com.youku.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistFragment extends YoukuFragment {
	private static final String TAG = "RegistFragment";

	private View RegistView;

	private View btn_regist;

	private EditText regist_email;
	private EditText regist_name;
	private EditText regist_pwd1;
	private EditText login_code;

	private ImageView name_left_img;
	private ImageView name_right_img;
	private ImageView name_mid_img;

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
	 * Session id of the captcha image now on screen; setData sets it and doRegist sends it, so it
	 * stays null until the first captcha arrives.
	 */
	private String sessionid;
	private TextView copyright;
	public static final String COPYRIGHT_URL = "http://www.videoportal.example/pub/service/copyright.shtml ";
	private TextView agreement;
	public static final String AGREEMENT_URL  = "http://www.videoportal.example/pub/service/agreement.shtml ";

	private TextView register_email_tip;
	private TextView register_name_tip;
	private TextView register_pwd1_tip;

	/**
	 * Static, so they are shared by every instance of this fragment. They hold the email and name
	 * of the last submitted attempt, which lets the focus listeners keep a server-set "exists" tip
	 * when the same value is left in place.
	 */
	private static String emailRecord = "";
	private static String nameRecord = "";

	/**
	 * Single-bit masks tested against the error code of a failed registration. Several can be set
	 * at once: for example 40 = 8 | 32 means both the username and the email already exist.
	 */
	private int bit_captcha_wrong = 1;
	private int bit_captcha_timeout = 1 << 1;
	private int bit_auth_error = 1 << 2;
	private int bit_username_exists = 1 << 3;
	private int bit_username_invalid = 1 << 4;
	private int bit_email_exists = 1 << 5;
	private int bit_email_invalid = 1 << 6;
	private int bit_unkonw_error = 1 << 7;

	/**
	 * Static validity flags written only by the setXColor methods. onSaveInstanceState stores
	 * their negation, so they reflect the last colouring done by any instance.
	 */
	private static boolean namevalidate = true;
	private static boolean emailvalidate = true;
	private static boolean passvalidate = true;
	private static boolean codevalidate = true;

	/**
	 * Set while a register request is pending, so that repeated clicks do not start a second
	 * request; both callbacks clear it.
	 */
	private boolean isregist = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RegistView = inflater.inflate(R.layout.fragment_regist, container,
				false);
		InitView(RegistView);
		// Start every field gray before any saved state is applied; the restore below can only
		// turn fields red.
		setEmailColor(true);
		setNameColor(true);
		setPassColor(true);
		setCodeColor(true);
		// The saved texts are restored before AddListener attaches the TextWatchers, so these
		// setText calls do not reset the restored tips to the blank " " text.
		if (savedInstanceState != null) {
			regist_email.setText(savedInstanceState.getString("email"));
			regist_name.setText(savedInstanceState.getString("name"));
			regist_pwd1.setText(savedInstanceState.getString("pwd1"));
			login_code.setText(savedInstanceState.getString("code"));
			register_email_tip.setText(savedInstanceState.getString("emailtip"));
			register_name_tip.setText(savedInstanceState.getString("nametip"));
			register_pwd1_tip.setText(savedInstanceState.getString("pwd1tip"));
			if(savedInstanceState.getBoolean("codeimage", false)){
				setCodeColor(false);
			}
			if(savedInstanceState.getBoolean("emailimage", false)){
				setEmailColor(false);
			}
			if(savedInstanceState.getBoolean("nameimage", false)){
				setNameColor(false);
			}
			if(savedInstanceState.getBoolean("pwdimage", false)){
				setPassColor(false);
			}
			// Keep the server captcha image visible after recreation instead of the default
			// placeholder text.
			if(savedInstanceState.getBoolean("getCodeFromServer", false)){
				http_code_img.setVisibility(View.VISIBLE);
				default_code_img.setVisibility(View.INVISIBLE);
			}
		}

		AddListener();
		return RegistView;
	}

	/**
	 * Paints the nickname text and its three underline bars with the error or the normal colour
	 * and records the result in namevalidate. The NullPointerException catch covers calls made
	 * after the fragment is detached, when getActivity() returns null.
	 */
	private void setNameColor(boolean Correct) {
		// 设置输入框文字为红色或者灰色，以及下面的三条线颜色
		try {
			if (Correct) {
				regist_name.setTextAppearance(getActivity(),
						R.style.Font3_gray_999999);
				name_left_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				name_right_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				name_mid_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				namevalidate = true;
			} else {
				regist_name.setTextAppearance(getActivity(),
						R.style.Font3_red_ff5a5a);
				name_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				name_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				name_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				namevalidate = false;
			}
		} catch (NullPointerException e) {
			Logger.d("RegisterFragment", "setNameColor--NullPointerException");
		}
	}

	/**
	 * Same scheme as setNameColor for the email field, updating emailvalidate.
	 */
	private void setEmailColor(boolean Correct) {
		// 设置输入框文字为红色或者灰色，以及下面的三条线颜色
		try {
			if (Correct) {
				email_left_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				email_right_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				email_mid_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				regist_email.setTextAppearance(getActivity(),
						R.style.Font3_gray_999999);
				emailvalidate = true;
			} else {
				regist_email.setTextAppearance(getActivity(),
						R.style.Font3_red_ff5a5a);
				email_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				email_right_img.setBackgroundColor(getActivity()
						.getResources()
						.getColor(R.color.login_n_register_line_wrong));
				email_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				emailvalidate = false;
			}
		} catch (NullPointerException e) {
			Logger.d("RegisterFragment", "setEmailColor--NullPointerException");
		}
	}

	/**
	 * Same scheme as setNameColor for the password field, updating passvalidate.
	 */
	private void setPassColor(boolean Correct) {
		// 设置输入框文字为红色或者灰色，以及下面的三条线颜色
		try {
			if (Correct) {
				regist_pwd1.setTextAppearance(getActivity(),
						R.style.Font3_gray_999999);
				pass_left_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				pass_right_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				pass_mid_img
						.setBackgroundColor(getActivity().getResources()
								.getColor(
										R.color.login_n_register_line_correct));
				passvalidate = true;
			} else {
				regist_pwd1.setTextAppearance(getActivity(),
						R.style.Font3_red_ff5a5a);
				pass_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				pass_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				pass_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				passvalidate = false;
			}
		} catch (NullPointerException e) {
			Logger.d("RegisterFragment", "setPassColor--NullPointerException");
		}
	}
	
	/**
	 * Unlike the text fields, the captcha box keeps its text style; only its four border bars
	 * change colour, and codevalidate is updated.
	 */
	private void setCodeColor(boolean Correct) {
		// 设置验证码框周围四条线的颜色
		try {
			if (Correct) {
				code_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				code_mid_up_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_correct));
				codevalidate = true;
			} else {
				code_left_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_right_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_mid_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				code_mid_up_img.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.login_n_register_line_wrong));
				codevalidate = false;
			}
		} catch (NullPointerException e) {
			Logger.d("RegisterFragment", "setCodeColor--NullPointerException");
		}
	}
	

	private Handler handler;

	/**
	 * The Handler receives message 2004 on success, 2005 on failure and 2006 when there is no
	 * network. It has no null check, so it must be set before the register button is pressed.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns without effect if the captcha or its results are null, or if onCreateView has not
	 * yet bound the image views. Otherwise it stores the session id and swaps the placeholder text
	 * for the decoded image.
	 */
	public void setData(Captcha captcha) {
		if (captcha == null || captcha.results == null
				|| http_code_img == null || default_code_img == null)
			return;
		sessionid = captcha.results.sessionid;
		http_code_img.setImageBitmap(LoginActivity
				.getBitmap(captcha.results.img_base64));
		http_code_img.setVisibility(View.VISIBLE);
		default_code_img.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home arrow behaves like the Back key.
		case android.R.id.home: {
			getActivity().onBackPressed();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reverts to the placeholder text when loading a captcha fails; the image views must already
	 * be bound.
	 */
	public void setCaptchaFailed() {
		http_code_img.setVisibility(View.INVISIBLE);
		default_code_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds every widget from the inflated layout; it must run before any setXColor call or
	 * listener setup, since those use these fields directly.
	 */
	private void InitView(View v) {
		regist_email = (EditText) v.findViewById(R.id.regist_email);
		regist_name = (EditText) v.findViewById(R.id.regist_name);
		regist_pwd1 = (EditText) v.findViewById(R.id.regist_pwd1);
		login_code = (EditText) v.findViewById(R.id.login_code);

		btn_regist = v.findViewById(R.id.user_regist);

		name_left_img = (ImageView) v.findViewById(R.id.name_left_line);
		name_right_img = (ImageView) v.findViewById(R.id.name_right_line);
		name_mid_img = (ImageView) v.findViewById(R.id.name_mid_line);

		email_left_img = (ImageView) v.findViewById(R.id.email_left_line);
		email_right_img = (ImageView) v.findViewById(R.id.email_right_line);
		email_mid_img = (ImageView) v.findViewById(R.id.email_mid_line);

		pass_left_img = (ImageView) v.findViewById(R.id.pass_left_line);
		pass_right_img = (ImageView) v.findViewById(R.id.pass_right_line);
		pass_mid_img = (ImageView) v.findViewById(R.id.pass_mid_line);
		
		code_left_img  = (ImageView) v.findViewById(R.id.code_left_line);
		code_right_img  = (ImageView) v.findViewById(R.id.code_right_line);
		code_mid_img  = (ImageView) v.findViewById(R.id.code_mid_line);
		code_mid_up_img = (ImageView) v.findViewById(R.id.code_mid_up_line);
		code_img  = (RelativeLayout) v.findViewById(R.id.code_img);
		http_code_img = (ImageView) v.findViewById(R.id.http_code_img);
		default_code_img = (TextView) v.findViewById(R.id.default_code_img);

		register_email_tip = (TextView) v.findViewById(R.id.regist_tip_email);
		register_name_tip = (TextView) v.findViewById(R.id.regist_tip_name);
		register_pwd1_tip = (TextView) v.findViewById(R.id.regist_tip_pwd);
		
		copyright = (TextView) v.findViewById(R.id.copyright);
		agreement = (TextView) v.findViewById(R.id.agreement);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the up arrow instead of the logo so that the home item handled in
		// onOptionsItemSelected appears.
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(
				false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
	}

	/**
	 * Attaches all listeners. Field checks run on focus loss, any edit clears that field's tip
	 * back to the blank " " text, Enter/Next moves focus forward, and the register button performs
	 * the full check before calling doRegist.
	 */
	public void AddListener() {
		regist_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only leaving the field triggers validation; gaining focus does nothing here.
				if (!hasFocus) {
					String email = regist_email.getText().toString().trim();
					if (email != null && !"".equals(email)) {
						if (!checkEmail(email)) {
							setEmailColor(false);
							register_email_tip
									.setText(R.string.regist_user_email_tip);
						} else {
							// The tip is left as it is when the email equals the last submitted
							// one and the focus leaves without a new edit. A server "email exists"
							// tip therefore stays, and the register button, which requires the tip
							// to be the blank " " text, keeps refusing that email.
							if (!("".equals(emailRecord))
									&& emailRecord.equals(email)) {
								// same email as the last submitted one: keep the current tip
							} else{
							setEmailColor(true);
							register_email_tip
									.setText(" ");
							}
						}
					} else {
						setEmailColor(false);
						register_email_tip
								.setText(R.string.regist_user_email_tip_empty);
					}

				}
			}
		});
		regist_pwd1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss the input type masks the password; on focus gain it switches to
				// plain text, so the password is readable only while it is being edited.
				if (!hasFocus) {
					regist_pwd1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					String pwd = regist_pwd1.getText().toString().trim();
					if (pwd != null && !"".equals(pwd)) {
						// Accepts 6 to 16 characters with no spaces and no CJK ideographs; for
						// example "abc12" fails on length and "abc123" passes.
						if (!checkPassword(pwd, 6, 16)) {
							setPassColor(false);
							register_pwd1_tip
									.setText(R.string.regist_user_pwd1_tip);
						} else {
							setPassColor(true);
							register_pwd1_tip.setText(" ");
						}
					} else {
						setPassColor(false);
						register_pwd1_tip
								.setText(R.string.regist_user_pwd1_tip_empty);
					}
				} else {
					regist_pwd1.setInputType(InputType.TYPE_CLASS_TEXT);
				}

			}
		});

		regist_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String nick = regist_name.getText().toString().trim();
					if (nick != null && !"".equals(nick)) {
						// The length check counts CJK ideographs twice, so the limits 4 to 16 are
						// measured in that weighted length.
						if (!checkUserNickName(nick, 4, 16)) {
							setNameColor(false);
							register_name_tip
									.setText(R.string.regist_user_name_tip);
						} else {
							// Same rule as the email field: a name tip from the server is kept
							// while the name still matches the last submitted one.
							if (!("".equals(nameRecord))
									&& nameRecord.equals(nick)) {
								// same name as the last submitted one: keep the current tip
							} else{
							setNameColor(true);
							register_name_tip.setText(" ");
							}
						}
					} else {
						setNameColor(false);
						register_name_tip
								.setText(R.string.regist_user_name_tip_empty);
					}
				}
			}
		});

		login_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String code = login_code.getText().toString().trim();
					if (code != null && !"".equals(code)) {
						// This uses the fragment's own rule: exactly 4 characters, letters or
						// digits only. A bad code is cleared so the user must type it again.
						if (!checkVerificationCode(code, 4)) {
							Util.showTips(R.string.user_code_fail);
							login_code.setText("");
							setCodeColor(false);
						}else{
							setCodeColor(true);
						}
					} else {
						setCodeColor(false);
					}
				}
			}
		});

		regist_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == 5) {// IME_ACTION_NEXT--5
					regist_name.requestFocus();
				}
				return false;

			}
		});

		regist_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == 5) {// IME_ACTION_NEXT--5
					regist_pwd1.requestFocus();
				}
				return false;

			}
		});

		// Enter is consumed on both the down and the up event, but focus moves only on ACTION_UP,
		// so each key press acts once and the newline never reaches the field.
		regist_email.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						regist_name.requestFocus();
					}
					return true;
				}

				return false;
			}
		});

		regist_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including one made by setText, resets the field to its normal state
				// and the blank tip until the next focus loss checks it again.
				setEmailColor(true);
				register_email_tip.setText(" ");
			}
		});

		regist_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setNameColor(true);
				register_name_tip.setText(" ");
			}
		});

		regist_name.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						regist_pwd1.requestFocus();
					}
					return true;
				}
				return false;
			}
		});

		// The keyboard is hidden on both the down and the up event, but the register click fires
		// only on ACTION_UP, so it runs once per Enter press.
		login_code.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) Youku.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					if (event.getAction() == KeyEvent.ACTION_UP) {
						btn_regist.performClick();
					}

					return true;
				}

				return false;
			}
		});

		// Enter 监听事件
		login_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == 6) {// IME_ACTION_DONE
					InputMethodManager imm = (InputMethodManager) Youku.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}

					btn_regist.performClick();
					return true;
				}
				return false;

			}
		});

		btn_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without network, message 2006 goes to the host and no field is checked.
				if (!Util.hasInternet()) {
					handler.sendEmptyMessage(2006);
					return;
				}

				String email = regist_email.getText().toString().trim();
				String username = regist_name.getText().toString().trim();
				String pwd1 = regist_pwd1.getText().toString().trim();
				String code = login_code.getText().toString().trim();

				boolean pass = true;

				if (email != null && !"".equals(email)) {
					// The email must match the pattern, and its tip must be exactly the blank " "
					// text that the listeners set for an accepted value. Any error tip left on
					// screen, including one set by the server, blocks submission.
					if (!checkEmail(email) || !" ".equals(register_email_tip.getText().toString())) {
						pass = false;
					}
				} else {
					pass = false;
				}

				if (username != null && !"".equals(username)) {
					if (!checkUserNickName(username, 4, 16)
							|| !" ".equals(register_name_tip.getText().toString())) {
						pass = false;
					}
				} else {
					pass = false;
				}

				if (pwd1 != null && !"".equals(pwd1)) {
					// The password has no tip condition, unlike email and name, because the server
					// never sets a password tip.
					if (!checkPassword(pwd1, 6, 16)) {
						pass = false;
					}
				} else {
					pass = false;
				}

				// The captcha is checked with Util.checkVerificationCode, not the local
				// checkVerificationCode. On a bad code the field is cleared and a new captcha is
				// requested at once, and the method returns early whatever the other fields hold.
				if (code != null && !"".equals(code)) {
					if (!Util.checkVerificationCode(code, 4)) {
						Util.showTips(R.string.user_code_fail);
						setCodeColor(false);
						login_code.setText("");
						LoginActivity login = (LoginActivity) getActivity();
						login.requestCaptcha();
						return ;
					}
				} else {
					Util.showTips(R.string.login_user_code_empty);
					setCodeColor(false);
					return ;
				}
				
				// Submission happens only when every text field passed. The email and name are
				// recorded first, so the focus listeners can recognise them if the server rejects
				// them.
				if (pass) {
					emailRecord = email;
					nameRecord = username;
					doRegist(username, pwd1, email, sessionid, code);
				} else {
					return ;
				}

			}
		});

		// Tapping the captcha area asks the host activity to fetch a new captcha, which it
		// delivers back through setData.
		code_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity login = (LoginActivity) getActivity();
				login.requestCaptcha();
			}
		});
		
		copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Util.goWebView(RegistFragment.this.getActivity(), COPYRIGHT_URL);
            }
		});
		
		agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Util.goWebView(RegistFragment.this.getActivity(), AGREEMENT_URL);
            }
		});
	}

	/**
	 * Logs the request, then sends it through the login service unless one is already pending. The
	 * callback reports success with message 2004. On failure it decodes the error code, marks
	 * fields, sends 2005 and asks for a new captcha.
	 */
	private void doRegist(String username, String password, String email, String sessionid, String code) {
		Logger.d("Youku", "doRegist name = " + username
				+ " email " + email + " sessionid " + sessionid + "code " + code);
	    if(!isregist){
        	isregist = true;
			YoukuLoading.show(getActivity());
		ILogin ilogin = YoukuService.getService(ILogin.class, true);
		ilogin.register(username, password, email, sessionid, code,
				new ICallBack() {
					@Override
					public void onSuccess() {
						Logger.d("Youku", "doRegist onSuccess");
						handler.sendEmptyMessage(2004);
	                    isregist = false;  
					}
					@Override
					public void onFailed(LoginException e) {
					    Logger.d("Youku", "doRegist onFailed code = " + e.getErrorCode() + "info = " + e.getErrorInfo());
					    isregist = false;
					    // A code of -1, and the code equal to R.string.user_login_error, each get
					    // a single message; any other value is read as a bitmask of the bit_
					    // fields.
					    int result = e.getErrorCode();
					    
					    // Which field gets focus: 1 for captcha, 2 for name, 3 for email. Later
					    // checks overwrite earlier ones, so when several bits are set the email
					    // wins, then the name, then the captcha. For example, code 9 = 1 | 8 ends
					    // with focus 2 on the name.
					    int focus = 0;
					    if (result == -1) {
							Util.showTips(R.string.user_reigister_error_unknown);
						}
					    else if (result == R.string.user_login_error) {
							Util.showTips(R.string.user_login_error);
						} else {
							if ((bit_captcha_wrong & result) == bit_captcha_wrong) {
								Util.showTips(R.string.user_code_fail);
								setCodeColor(false);
								focus = 1;
							}
							if ((bit_captcha_timeout & result) == bit_captcha_timeout) {
								Util.showTips(R.string.user_code_timeout);
								setCodeColor(false);
								focus = 1;
							}
							if ((bit_auth_error & result) == bit_auth_error) {
								Util.showTips(R.string.user_reigister_error_unknown);
							}
							if ((bit_username_exists & result) == bit_username_exists) {
								setNameColor(false);
								register_name_tip.setText(R.string.regist_user_name_tip_exists);
								focus = 2;
							}
							if ((bit_username_invalid & result) == bit_username_invalid) {
								setNameColor(false);
								register_name_tip.setText(R.string.regist_user_name_tip);
								focus = 2;
							}
							if ((bit_email_exists & result) == bit_email_exists) {
								setEmailColor(false);
								register_email_tip.setText(R.string.user_login_error_exist_email);
								focus = 3;
							}
							if ((bit_email_invalid & result) == bit_email_invalid) {
								setEmailColor(false);
								register_email_tip.setText(R.string.user_login_error_wrong_email);
								focus = 3;
							}
						}
					    handler.sendEmptyMessage(2005);
					    // focus
					    if(focus == 3) {
					    	regist_email.requestFocus();
					    } else if (focus == 2) {
					    	regist_name.requestFocus();
					    } else if (focus == 1) {
					    	login_code.requestFocus();
					    }
					    
					    // Every failure clears the typed code and requests a new captcha. The
					    // catch covers a callback that arrives after the fragment has lost its
					    // activity.
					    try {
							LoginActivity login = (LoginActivity) getActivity();
							login_code.setText("");
							login.requestCaptcha();
						} catch (NullPointerException e1) {
							Logger.d("RegistFragment", "onFailed ---requesting Captcha failed");
						}
					}
				});
	    }
	}
	
	/**
	 * The validity flags are stored negated ("image" true means the field was red), matching the
	 * checks in onCreateView that call setXColor(false). Captcha visibility is saved so the server
	 * image view is shown again after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("email", regist_email.getText().toString());
		outState.putString("name", regist_name.getText().toString());
		outState.putString("pwd1", regist_pwd1.getText().toString());
		outState.putString("code", login_code.getText().toString());
		outState.putString("emailtip", register_email_tip.getText().toString());
		outState.putString("nametip", register_name_tip.getText().toString());
		outState.putString("pwd1tip", register_pwd1_tip.getText().toString());
		
		outState.putBoolean("codeimage", !codevalidate);
		outState.putBoolean("emailimage", !emailvalidate);
		outState.putBoolean("nameimage", !namevalidate);
		outState.putBoolean("pwdimage", !passvalidate);
		
		outState.putBoolean("getCodeFromServer", http_code_img.getVisibility() == View.VISIBLE);
		super.onSaveInstanceState(outState);
	}
	

	private boolean checkEmail(String line) {
		if (getChineseCharCount(line) != 0) {
			return false;
		}
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(line);
		boolean b = m.matches();
		return b;
	}

	/**
	 * Checks run in order: a space fails first, then any CJK ideograph, then a length outside
	 * minlength..maxlength inclusive. Length counts UTF-16 chars.
	 */
	private boolean checkPassword(String line, int minlength, int maxlength) {
		boolean flag = true;
		if (line.contains(" ")) {
			flag = false;
		} else {
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
			Matcher m = p.matcher(line);
			if (m.find()) {
				flag = false;
			} else {
				if (line.length() > maxlength || line.length() < minlength) {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * After rejecting spaces and any character outside letters, digits, underscore, hyphen and the
	 * CJK range, weighted length = 2 * ideographs + other characters. For example "张三ab" gives 2*2
	 * + 2 = 6, which lies within 4..16, while "ab1" gives 3 and fails.
	 */
	private boolean checkUserNickName(String line, int minlength, int maxlength) {
		boolean flag = true;
		if (line.contains(" ")) {
			flag = false;
		} else {
			//[]里面加^之后，元素就反过来了
			Pattern p = Pattern.compile("[^0-9a-zA-Z_\\u4e00-\\u9fa5\\-]");
			Matcher m = p.matcher(line);
			if (m.find()) {
				flag = false;
			} else {
				int chCount = getChineseCharCount(line);
				int len = line.length();
				if (((chCount * 2) + (len - chCount)) < minlength
						|| ((chCount * 2) + (len - chCount)) > maxlength) {
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Requires exactly length characters, all ASCII letters or digits; for example "a1B2" passes
	 * with length 4 and "a1-2" fails.
	 */
	private boolean checkVerificationCode(String line, int length) {
		boolean flag = true;
		if (line.contains(" ")) {
			flag = false;
		} else {
			Pattern p = Pattern.compile("[^0-9a-zA-Z]+");
			Matcher m = p.matcher(line);
			if (m.find()) {
				flag = false;
			} else {
				if (line.length() != length) {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Counts characters whose encoding in the default charset (UTF-8 on Android) takes three
	 * bytes, which covers CJK ideographs. Each char is encoded alone, so half of a surrogate pair
	 * does not count.
	 */
	private int getChineseCharCount(String str) {
		int chCount = 0;
		String tempStr = null;

		for (int i = 0; i < str.length(); i++) {
			tempStr = String.valueOf(str.charAt(i));
			if (tempStr.getBytes().length == 3) {
				chCount++;
			}
		}
		return chCount;
	}
}
