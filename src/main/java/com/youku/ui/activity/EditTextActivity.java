/*
 * A text-entry screen with three modes chosen by the "type" extra: naming an upload, adding a
 * personal tag, or posting a video comment. onCreate inflates the layout, caches the views in
 * initView, then sets the title, button labels and listeners for the chosen mode. In comment mode
 * a captcha is fetched at once, and its result travels through msgHandler to setData, which binds
 * the code field and stores the sessionid that submitComment later appends. The submit callbacks
 * show tips, dismiss the loading indicator and, on success, finish with RESULT_OK.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailUtil;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.Captcha;
import com.youku.widget.YoukuLoading;

public class EditTextActivity extends Activity {

	/**
	 * Comment length limit in characters. The input filter allows one character more, so the
	 * watcher can see the overflow and trim it.
	 */
	private final int WORD_LIMIT = 300;

	/**
	 * Values of the "type" extra. A missing extra reads as 2 (TYPE_MYTAG); any other value gets
	 * only the close listener.
	 */
	public static final int TYPE_UPOAD = 1;
	public static final int TYPE_MYTAG = 2;
	public static final int TYPE_COMMENT = 3;

	private final int MSG_COM_SUCCESS = 1002;
	private final int MSG_COM_FAIL = 1003;
	public static final int GET_CAPTCHA_SUCCESS = 2007;
	public static final int GET_CAPTCHA_FAIL = 2008;
	private int myTagMax;

	private ImageButton closeBtn;
	private Button clearBtn;
	private Button completeBtn;
	private TextView title;
	private TextView commentCount;
	private EditText editText;
	private String videoId;
	private String replyCid;
	private ImageView code_img;
	private RelativeLayout codeLayout;
	private Captcha captcha;
	private EditText logincode;
	/**
	 * Text taken from the "getReplay" extra and used to prefill the comment box.
	 */
	private String getReplay;

	/**
	 * Null until setData runs after a captcha loads; submitComment sends it alongside the entered
	 * code.
	 */
	private String sessionid;
	private LayoutInflater mInflater;

	private View contentView;

	private int type;
	/**
	 * Created while the activity is constructed, so it runs on the main thread; the network
	 * callbacks post here instead of touching views themselves.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_COM_SUCCESS:
				Util.showTips(R.string.detail_comment_success);
				EditTextActivity.this.setResult(RESULT_OK);
				EditTextActivity.this.finish();
				YoukuLoading.dismiss();
				break;
			case MSG_COM_FAIL:
				Util.showTips(R.string.detail_comment_fail);
				EditTextActivity.this.setResult(RESULT_OK);
				EditTextActivity.this.finish();
				YoukuLoading.dismiss();
				break;
			case GET_CAPTCHA_SUCCESS:
				setData();
				break;
			case GET_CAPTCHA_FAIL:
				// Each failure counts toward Maxrequst. With 3, the first and second failures
				// retry and the third shows a tip and stops, so at most three requests go out. The
				// counter is never reset, so failures from tapping the image count too.
				currequst++;
				if (currequst >= Maxrequst) {
					Util.showTips(R.string.error_msg_04);
					return;
				}
				requestCaptcha();
				break;
			case 2006:// 网络不可用
				Util.showTips(R.string.error_msg_04);
				break;
			default:
				break;
			}
		}

	};

	private int currequst = 0, Maxrequst = 3; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * No title bar; the status bar is kept visible.
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Window features are requested before setContentView, because requesting them after the
		// content is set throws.
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		contentView = mInflater.inflate(R.layout.activity_edittext, null);
		setContentView(contentView);
		initView(contentView);
		type = getIntent().getIntExtra("type", 2);
		String titleStr = getIntent().getStringExtra("title");

		switch (getIntent().getIntExtra("type", 2)) {
		case TYPE_UPOAD:
			title.setText("视频名称");
			commentCount.setVisibility(View.INVISIBLE);
			clearBtn.setText("清除");
			completeBtn.setText("完成");
			clearBtn.setTextAppearance(this, R.style.detail_comment_submit);
			completeBtn.setTextAppearance(this, R.style.detail_comment_submit);
			setClearListener();
			break;
		case TYPE_MYTAG:
			if (titleStr == null) {
				title.setText("添加我的TAG");
			} else {
				title.setText(titleStr);
			}
			commentCount.setVisibility(View.INVISIBLE);
			clearBtn.setText("取消");
			clearBtn.setTextAppearance(this, R.style.detail_comment_submit);
			completeBtn.setText("添加");
			completeBtn.setTextAppearance(this, R.style.detail_comment_submit);
			setCancelListener();

			completeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tag length is weighted: the count from Util.ChineseCount is doubled and the
					// remaining characters count once, and more than 8 is rejected. For example, a
					// 5-character tag with a count of 3 scores 3*2+2=8 and passes; a count of 4
					// scores 9 and fails.
					if (editText.getText().toString().equals("")) {
						Util.showTips("标签名不能为空");

					} else if (Util.ChineseCount(editText.getText().toString()) * 2
							+ (editText.getText().length() - Util.ChineseCount(editText.getText().toString()))
							> 8) {// 如果大于8个字符
						Util.showTips("标签名最多4个中文字符哦。");
					} else {
						// Every branch of submitAddMyTag's callbacks dismisses this indicator.
						YoukuLoading.show(EditTextActivity.this);
						submitAddMyTag(editText.getText().toString());
					}
				}
			});

			break;
		case TYPE_COMMENT:
			title.setText("发表评论");
			clearBtn.setText("清除");
			completeBtn.setText("发表评论");
			clearBtn.setTextAppearance(this, R.style.detail_comment_submit);
			completeBtn.setTextAppearance(this, R.style.detail_comment_submit);
			setClearListener();
			// The reply id is read under the key "replayCid".
			videoId = getIntent().getExtras().getString("videoId");
			replyCid = getIntent().getExtras().getString("replayCid");
			getReplay = getIntent().getExtras().getString("getReplay");
			if (getReplay != null) {
				editText.setText(getReplay);
				// Prefilled text starts the counter at the remaining allowance, e.g. 50 characters
				// shows 250.
				commentCount.setText("" + (WORD_LIMIT - getReplay.length()));
			}

			if (codeLayout != null)
				codeLayout.setVisibility(View.VISIBLE);
			// The captcha is always null at this point, so the fetch starts while the screen
			// opens.
			if (captcha == null)
				requestCaptcha();

			completeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order (network, text, code), and each shows a tip and
					// returns before anything is sent.
					boolean isNetAvailable = Util.hasInternet();
					if (!isNetAvailable) {// 如果网络不可用
						msgHandler.sendEmptyMessage(2006);
						return;
					}

					if (editText != null && DetailUtil.isEmpty(editText.getText().toString())) {
						Util.showTips("评论内容不能为空");
						return;
					}
					// logincode is bound only once a captcha has loaded. Before that the code
					// check is skipped and an empty code is submitted.
					if (logincode != null && DetailUtil.isEmpty(logincode.getText().toString())) {
						Util.showTips(R.string.text_code_null);
						return;
					}
					// An empty code makes submitComment leave out the code and its session id.
					String code = logincode != null ? logincode.getText().toString() : "";
					submitComment(videoId, editText.getText().toString(), code);
				}
			});
			if (editText != null) {
				editText.setMaxEms(WORD_LIMIT);
				// The filter caps input at 301 characters. That leaves exactly one extra character
				// for the watcher below to detect and remove.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(WORD_LIMIT + 1) });
				editText.addTextChangedListener(new TextWatcher() {
					private int selectionStart;
					private int selectionEnd;
					private CharSequence temp;

					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
						// The tip appears on every change that leaves more than WORD_LIMIT
						// characters.
						if (temp.length() > WORD_LIMIT) {
							Util.showTips(getString(R.string.comment_alert_word_stat).replace("#",
									WORD_LIMIT + ""));
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void afterTextChanged(Editable s) {
						selectionStart = editText.getSelectionStart();
						selectionEnd = editText.getSelectionEnd();

						if (temp.length() > WORD_LIMIT) {
							// Removes the character just before the cursor, normally the one just
							// typed, e.g. 301 characters back to 300. setText then runs this
							// watcher again at 300 characters, which sets the counter to 0.
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionStart;
							editText.setText(s);
							editText.setSelection(tempSelection);
						} else {
							// Shows the characters left, e.g. 120 typed gives 180.
							commentCount.setText("" + (WORD_LIMIT - s.length()));
						}
					}
				});
			}
			break;
		default:
			break;
		}
		// The close button finishes the activity in every mode.
		setListeners();
		InputMethodManager imm = (InputMethodManager) Youku.context
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentView, 0);
	}

	private void initView(View mView) {
		closeBtn = (ImageButton) mView.findViewById(R.id.close_btn);
		clearBtn = (Button) mView.findViewById(R.id.clear_btn);
		completeBtn = (Button) mView.findViewById(R.id.complete_btn);
		title = (TextView) mView.findViewById(R.id.edit_title);
		commentCount = (TextView) mView.findViewById(R.id.comment_count);
		editText = (EditText) mView.findViewById(R.id.edit_activity_edittext);
		// The captcha code field and image are not looked up here; InitView binds them after a
		// captcha arrives.
		codeLayout = (RelativeLayout) mView.findViewById(R.id.rl_comment_code);
	}

	private void setListeners() {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTextActivity.this.finish();
			}
		});
	}

	private void setClearListener() {
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}

	private void setCancelListener() {
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditTextActivity.this.finish();
			}
		});
	}

	/**
	 * Posts the tag and parses the reply. A "too many tags" or "already added" answer keeps the
	 * screen open with a tip; any other success sets RESULT_OK and finishes.
	 */
	private void submitAddMyTag(String tag) {
		HttpRequestManager httpRequestManager;
		httpRequestManager = new HttpRequestManager();
		httpRequestManager.request(new HttpIntent(URLContainer.addUserTag(tag), "POST",true),
				new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager1) {
						ParseJson pj = new ParseJson(httpRequestManager1.getDataString());
						boolean flag = pj.isTooManyTags();
						if (flag) {
							Util.showTips(getString(R.string.too_many_tag));
							YoukuLoading.dismiss();
						} else {
							if (pj.isAlreadyAdd()) {
								Util.showTips(getString(R.string.already_add));
								YoukuLoading.dismiss();
								return;
							}
							EditTextActivity.this.setResult(RESULT_OK);
							EditTextActivity.this.finish();
							YoukuLoading.dismiss();
						}
					}

					@Override
					public void onFailed(String result) {
						// The failure text is matched exactly against two fixed messages; anything
						// else gets the generic data-error tip.
						if (result.equals("咦，暂时没有获取到数据，请稍后再试。")) {
							Util.showTips(R.string.edit_text_weak_network);
						} else if (result.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
							Util.showTips(R.string.common_no_network);
						} else {
							Util.showTips(R.string.HomePage_Get_Data_Error);
						}
						YoukuLoading.dismiss();
					}
				});
	}

	/**
	 * Builds the request from the video id and text. If that URL is empty, nothing is sent and no
	 * tip is shown.
	 */
	private void submitComment(String vid, String text, String code) {
		String urlString = URLContainer.getAddCommentURL(vid, text);
		if(!DetailUtil.isEmpty(urlString)){
			if (!DetailUtil.isEmpty(replyCid)) {
				// Present only when the screen was opened to reply to an existing comment.
				urlString += ("&reply_cid=" + replyCid);
			}
			if (!DetailUtil.isEmpty(code)) {
				// The code is paired with the sessionid from the most recently loaded captcha, so
				// a refresh replaces the session the code must match.
				urlString += ("&code=" + code + "&sessionid=" + sessionid);
			}
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(urlString, "POST", true);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					YoukuLoading.dismiss();
					EditTextActivity.this.setResult(RESULT_OK);
					Util.showTips(R.string.detail_comment_success);
					EditTextActivity.this.finish();
								}

				@Override
				public void onFailed(String result) {
					if (result.equals("网络状态不太好呀")) {
						Util.showTips(R.string.network_not_stable);
					} else if (result.equals("网络没有连接上哦")) {
						Util.showTips(R.string.network_exception);
					} else {
						Util.showTips(R.string.network_error);
					}
					YoukuLoading.dismiss();

				}

			});
		}
		
	}
	/**
	 * Called from onCreate, from the failure retry in msgHandler and from a tap on the image. Each
	 * success replaces the stored captcha.
	 */
	public void requestCaptcha() {
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent("http://captcha.example/user/captcha?pid=YOUR_PID&count=4&height=74");
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				captcha = new Captcha();
				// SessionCode is an inner class, so it is created through the outer Captcha
				// instance before parsing.
				captcha.results = captcha.new SessionCode();
				captcha = httpRequestManager.parse(captcha);
				// Hands off to the main thread, where setData updates the views.
				msgHandler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
			}

			@Override
			public void onFailed(String result) {
				msgHandler.sendEmptyMessage(GET_CAPTCHA_FAIL);
			}
		 
		});
	}

	/**
	 * Looks up the code field and image in the activity's content. It runs after every successful
	 * captcha load, re-attaching the tap-to-refresh listener each time.
	 */
	private void InitView() {
		logincode = (EditText) findViewById(R.id.login_code);
		code_img = (ImageView) findViewById(R.id.code_img);
		if (code_img != null) {
			code_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestCaptcha();
				}
			});
		}
	}

	/**
	 * Acts only when parsing produced results. It then stores the sessionid and shows the image
	 * decoded from its base64 field.
	 */
	public void setData() {
		if (captcha != null && captcha.results != null) {
			InitView();
			sessionid = captcha.results.sessionid;
			code_img.setImageBitmap(LoginActivity.getBitmap(captcha.results.img_base64));
		}
	}
}
