/*
 * Shows a dialog for writing a video comment or reply and posting it, while reporting the draft
 * text to the caller as it changes. The constructor reads reply text, reply id, video id and saved
 * draft from a Bundle, then onCreate builds the window, finds the views and wires the submit
 * button and the text watcher. Submitting checks network, login, emptiness and length, then sends
 * a POST in submitComment; the network callbacks post messages to msgHandler so that success is
 * handled on the handler's thread, where the draft is cleared and the dialog is cancelled. A
 * captcha path fetches an image through requestCaptcha and shows it through msgHandler and
 * setData.
 */
package com.youku.phone.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.youku.image.ImageWorker;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.ui.activity.LoginActivity;
import com.youku.util.Util;
import com.youku.vo.Captcha;

import java.util.Timer;
import java.util.TimerTask;

public class DialogAddComment extends Dialog {
	/**
	 * Maximum comment length in characters; it is also written into the length tip in place of
	 * "#".
	 */
	private final int WORD_LIMIT = 300;
	private ImageButton closeButton;
	private Button completeButton;
	private Button clearButton;
	private TextView commentCount;
	private EditText editText;
	private RelativeLayout blankLayout;
	private Context context;
	private ImageWorker mImageWorker;
	private View contentView;
	private LayoutInflater mInflater;
	private Button btn_submit;

	/**
	 * When non-empty, this reply text pre-fills the editor in place of the saved draft in content.
	 */
	private String getReplay;
	private String replyCid;
	private String videoId;
	private String content;
	/**
	 * Live editor text, kept in step by the watcher and read on submit; set to null after a
	 * successful post.
	 */
	private String commentContent;

	/**
	 * Receives the current text on every edit and null after a successful post, so the caller can
	 * keep or drop its draft.
	 */
	private DetailVideoCommentFragment.OnInputListener mInputListener;

	/**
	 * With a null bundle all four strings stay null, so the editor starts empty and no reply_cid
	 * is added.
	 */
	public DialogAddComment(Context context, Bundle bundle,DetailVideoCommentFragment.OnInputListener mOnInputListener,
			DialogInterface.OnCancelListener mCancelListener) {
		super(context, R.style.CommentDialog);
		this.context = context;
		if(bundle!=null){
			getReplay = bundle.getString("getReplay");
			replyCid = bundle.getString("replyCid");
			videoId = bundle.getString("videoId");
			content = bundle.getString("content");
		}
		mInputListener = mOnInputListener;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setOnCancelListener(mCancelListener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		
		// The title feature and soft-input mode are set before super.onCreate and setContentView
		// because window features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_item);
		initLayout();
		setListeners();
	}

	private void initLayout(){
		contentView = findViewById(R.id.rl_container);
		if(contentView !=null){
			// A tap on the container hides the keyboard and cancels, so the cancel listener from
			// the constructor runs; editText is read at click time, after it is assigned below.
			contentView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) Youku.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					cancel();				
				}		
			});
		}
		btn_submit = (Button) findViewById(R.id.btn_push_comment);
		editText = (EditText)findViewById(R.id.et_comment_input);
		// The application context must be a Youku instance and the dialog's context a
		// FragmentActivity, otherwise these casts throw.
		mImageWorker = ((Youku) Youku.context)
				.getImageWorker((FragmentActivity) context);
		ImageView mIcon = (ImageView) findViewById(R.id.iv_user);
		String iconString = Youku.getPreference("userIcon");
		// The user icon is loaded only when an image worker exists and the stored icon preference
		// is non-empty.
		if (mImageWorker != null && !DetailUtil.isEmpty(iconString)) {
			mImageWorker.loadImage(iconString, mIcon);
		}
		
	}
	
	private void setListeners(){
		if(btn_submit!=null){
			btn_submit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 // Checks run in order: network, login, emptiness, length; a logged-out user
					 // is sent to LoginActivity while the dialog stays open. A 301-character text
					 // fails the last check and shows the word-limit tip with 300 in it.
					 if (!Util.hasInternet()) {
							Util.showTips(context.getString(R.string.download_no_network));
					} else if (!Youku.isLogined) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
					} else if(DetailUtil.isEmpty(commentContent)) {
						Util.showTips(R.string.comment_add_alert_empty);
					} else if (commentContent.length() > WORD_LIMIT) {
						Util.showTips(Youku.context.getString(R.string.comment_alert_word_stat).replace("#",
										WORD_LIMIT + ""));
					}else {
						submitComment(videoId, commentContent);
					}
				}
			});
		}
		if(editText!=null){
			editText.setFocusable(true);
			editText.requestFocus();
			editText.setSelection(0);
			if(!DetailUtil.isEmpty(getReplay)){
				commentContent = getReplay;
			}else{
				commentContent = content;
			}
			// The listener is told of the initial text directly because setText below runs before
			// the watcher is attached and so does not reach afterTextChanged.
			mInputListener.onInput(commentContent);
			editText.setText(commentContent);
			editText.addTextChangedListener(new TextWatcher() {
				 private CharSequence temp;  
				 private int selectionStart;  
				 private int selectionEnd; 
				public void afterTextChanged(Editable s) {
					// Every edit, including clearing, is copied into commentContent and forwarded
					// to the listener.
					commentContent = s.toString();
					mInputListener.onInput(commentContent);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;
				}
			});
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager imm = (InputMethodManager) Youku.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentView, 0);
		}
	}
	
	/**
	 * Needs editText to be set, since its window token identifies the keyboard to hide.
	 */
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) Youku.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		// Back hides the keyboard and cancels, with any exception ignored; the key event is still
		// passed to the superclass afterward.
		case KeyEvent.KEYCODE_BACK:
			try{
				hideSoftInput();
				cancel();
			}catch(Exception e){}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Side margins are 7% of port_size[5] and some widths 17% of it; with port_size[5] = 1000 that
	 * gives margins of 70 and widths of 170.
	 */
	private final float margin_percent = 0.07F;  
	private int[] port_size;
	private void setLayoutSize() {

		if (editText != null) {
			editText.setTextAppearance(context,
					R.style.dialogTitleFont);
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) editText
					.getLayoutParams();
			mParams.leftMargin = (int) (port_size[5] * margin_percent);
			mParams.rightMargin = (int) (port_size[5] * margin_percent);
			editText.setLayoutParams(mParams);
		}
		RelativeLayout wrapperLayout = (RelativeLayout) findViewById(R.id.complete_wrapper);
		if(wrapperLayout!=null){
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) wrapperLayout
					.getLayoutParams();
			mParams.leftMargin = (int) (port_size[5] * margin_percent);
			mParams.rightMargin = (int) (port_size[5] * margin_percent);
			wrapperLayout.setLayoutParams(mParams);
		}
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		if(titleLayout!=null){
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) titleLayout
					.getLayoutParams();
			mParams.leftMargin = (int) (port_size[5] * margin_percent);
			mParams.rightMargin = (int) (port_size[5] * margin_percent);
			titleLayout.setLayoutParams(mParams);
		}

		RelativeLayout complete = (RelativeLayout) findViewById(R.id.relativeLayout1);
		if(complete!=null){
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) complete.getLayoutParams();
			mParams.width = (int) (port_size[5] * 0.17);
			complete.setLayoutParams(mParams);
		}
		// clear layout
		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		if(complete!=null){
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) clearLayout.getLayoutParams();
			mParams.width = (int) (port_size[5] * 0.17);
			clearLayout.setLayoutParams(mParams);
		}
	}

	

	/**
	 * Pre-fills reply text and shows how many characters remain: a 280-character reply shows "20",
	 * and 300 or more turns the counter red. A captcha is requested only when none is held.
	 */
	private void initController() {
		if (getReplay != null ){
			if(editText!=null){
				editText.setText(getReplay);
				if (getReplay.length() >= WORD_LIMIT)
					commentCount.setTextColor(Color.RED);
			}
			commentCount.setText(""
					+ (WORD_LIMIT - getReplay.length()));
		}

		if(captcha==null)
			requestCaptcha();
		
		completeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before the text checks, the code field must be non-blank and exactly four
				// characters long when it exists.
				if (!Util.hasInternet())
					Util.showTips(R.string.download_no_network);
				else if (logincode != null &&  DetailUtil.isEmpty(logincode
						.getText().toString().trim()))
					Util.showTips(R.string.detail_comment_code_null);
				else if (logincode != null && logincode.getText().length() != 4)
					Util.showTips(R.string.user_code_fail);
				else if (editText != null) {
					if( DetailUtil.isEmpty(editText.getText()
							.toString().trim()))
						Util.showTips(R.string.comment_add_alert_empty);
					else if (editText.getText().toString()
							.length() > WORD_LIMIT)
						Util.showTips(Youku.context.getString(R.string.comment_alert_word_stat).replace("#",
										WORD_LIMIT + ""));
				}

			}
		});

		if (editText != null) {
			editText.requestFocus();
			editText.setMaxEms(WORD_LIMIT);
			editText.setSelection(0);
			
			editText.addTextChangedListener(new TextWatcher() {
				 private CharSequence temp;  
				 private int selectionStart;  
				 private int selectionEnd; 
				public void afterTextChanged(Editable s) {
					selectionStart = editText.getSelectionStart();
					selectionEnd = editText.getSelectionEnd();
					commentCount.setText(""
							+ (WORD_LIMIT - s.length()));
					// temp is set in onTextChanged, which runs before afterTextChanged, so it
					// holds the new text here.
					if (temp.length() > WORD_LIMIT)
						commentCount.setTextColor(Color.RED);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					temp = s;
				}
			});
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			InputMethodManager imm = (InputMethodManager) Youku.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentView, 0); 
		}
	}

	private void showInput() {
		if (editText != null) {
			// The Timer runs the task once, after 1000 ms, on the Timer's own thread, and then
			// toggles the keyboard.
			Timer timer = new Timer();
		      timer.schedule(new TimerTask() {
				public void run() {
					getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					InputMethodManager imm = (InputMethodManager) Youku.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(
							0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}}, 1000);
		}
	}

	private void setclearListener() {
		if (clearButton != null) {
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (editText != null)
						editText.setText("");
				}
			});
		}

	}

	private void setcloseListeners() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss, unlike cancel, does not invoke the OnCancelListener given to the
				// constructor.
				DialogAddComment.this.dismiss();
			}
		});
	}
	
	/**
	 * Captcha retry count: each GET_CAPTCHA_FAIL message adds one; failures one and two request
	 * again, and the third shows the error tip instead.
	 */
	private int currequst =0;
	private int Maxrequst = 3;
	/*
	 * 获取验证码
	 */
	public void requestCaptcha() {
		IHttpRequest httpRequest = YoukuService.getService(
				IHttpRequest.class,true);
		// The captcha image is requested at 161 by 60.
		int code_height = 60, code_width = 161;

		HttpIntent httpIntent = new HttpIntent(URLContainer.getCommentCaptchaUrl(code_width, code_height));
		httpRequest.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						// A Captcha with an empty nested SessionCode is built first, then replaced
						// by the instance that parse returns.
						captcha = new Captcha();
						captcha.results = captcha.new SessionCode();
						captcha = httpRequestManager.parse(captcha);
						// The result is handed to msgHandler so that setData touches the views on
						// the handler's thread.
						msgHandler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
					}

					@Override
					public void onFailed(String failReason) {
						DetailUtil.showFailedMsg(failReason);
					}
				});
	}

	// 获取验证码
	public final int GET_CAPTCHA_SUCCESS = 2007;
	public final int GET_CAPTCHA_FAIL = 2008;
	// 发布评论
	private final int MSG_COM_SUCCESS = 1002;
	private final int MSG_COM_FAIL = 1003;
	private String sessionid;
	private TextView default_code_img;
	private ImageView code_img;
	private EditText logincode;
	private Captcha captcha;
	/**
	 * A Handler made with no Looper argument uses the Looper of the thread that constructs the
	 * dialog, which is where all these cases run.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1002 equals MSG_COM_SUCCESS: the draft is dropped, the listener gets null, the
			// keyboard is hidden and the dialog is cancelled.
			case 1002:
				commentContent = null;
				mInputListener.onInput(null);
				Util.showTips(R.string.detail_comment_success);
				InputMethodManager imm = (InputMethodManager) Youku.context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				cancel();
				break;
			case GET_CAPTCHA_SUCCESS:
				setData();
				break;
			case GET_CAPTCHA_FAIL:
				currequst ++;
				if(currequst>=Maxrequst){
					Util.showTips(R.string.error_msg_04);
				}else{
					requestCaptcha();
				}
				
				break;
			case 2006:
				Util.showTips(R.string.error_msg_04);
				break;
			}

		};
	};

	/**
	 * Finds the captcha views; tapping the image fetches a new captcha.
	 */
	private void InitView() {
		logincode = (EditText) findViewById(R.id.login_code);
		code_img = (ImageView) findViewById(R.id.code_img);
		default_code_img = (TextView) findViewById(R.id.default_code_img);
		if (code_img != null) {
			code_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					requestCaptcha();
				}
			});
		}
	}

	public void setData() {
		// Stores the session id, decodes the Base64 image through LoginActivity.getBitmap and
		// stretches it over the view in place of the placeholder text; code_img and
		// default_code_img must already be found.
		if (captcha != null && captcha.results!=null ) {
			sessionid = captcha.results.sessionid;
			code_img.setVisibility(View.VISIBLE);
			code_img.setImageBitmap(LoginActivity.getBitmap(captcha.results.img_base64));
			code_img.setScaleType(ImageView.ScaleType.FIT_XY);
			default_code_img.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 提交评论信息
	 */
	private void submitComment(String videoId, String commentContent) {
		// The URL carries the video id and text; if it comes back empty nothing is sent and no
		// message is shown.
		String urlString = URLContainer.getAddCommentURL(videoId,
				 commentContent);
		
		if(!DetailUtil.isEmpty(urlString)){
			if (!DetailUtil.isEmpty(replyCid))
				urlString += "&reply_cid=" + replyCid;
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class,true);
			// The request is sent as a POST, with the reply id added as reply_cid when one was
			// given.
			HttpIntent httpIntent = new HttpIntent(urlString, "POST", true);
			httpRequest.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack() {
						@Override
						public void onSuccess(
								HttpRequestManager httpRequestManager) {
							msgHandler.sendEmptyMessage(MSG_COM_SUCCESS);
						}

						@Override
						public void onFailed(String failReason) {
							
							try {
								// The failure text is parsed as JSON: code -400 and code -301 each
								// show their own tip, and any other code shows the generic failure
								// message.
								ParseJson favaddJson = new ParseJson(failReason);
								int errorCode = favaddJson.parseResponseFailCode();
								int string;
								switch (errorCode) {
								case -400:
									string = R.string.comment_add_error_400;
									Util.showTips(string);
									break;
								case -301:
									string = R.string.user_code_fail;
									Util.showTips(string);
									break;
								default:
									DetailUtil.showFailedMsg(failReason);
									break;
								}
							} catch (Exception e) {
							}
							// Sent even when parsing throws; msgHandler has no case for this
							// value, so the dialog stays open with the text kept.
							msgHandler.sendEmptyMessage(MSG_COM_FAIL);
						}
					});
		}
	}
}
