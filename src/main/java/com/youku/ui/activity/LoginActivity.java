/*
 * Hosts the login and registration fragments in one container and switches between them, returning
 * RESULT_OK to the caller once either one succeeds. The fragments report results by posting
 * messages to msgHandler. That handler shows tips, dismisses the loading dialog, records tracker
 * events keyed by the "from" extra, and finishes the activity on success. A captcha is fetched
 * over HTTP at creation unless one was restored from saved state, and it is handed to whichever
 * fragment curfragment names. curfragment and captcha are saved in onSaveInstanceState and read
 * back in onCreate. onDestroy nulls the handler, which the HTTP callbacks check before posting.
 */
package com.youku.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;

import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.fragment.LoginFragment;
import com.youku.ui.fragment.RegistFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Captcha;
import com.youku.widget.YoukuLoading;

// 登录、注册页面。

public class LoginActivity extends BaseActivity {

    /**
     * Caller codes passed in the "from" extra; onCreate picks the opening tip from them and
     * trackEvent picks the tracker labels.
     */
    public static final int INTENT_UPLOAD_ACTIVITY = 1000;
    public static final int INTENT_FAVORITE_ACTIVITY = 1001;
    public static final int INTENT_CHANNEL_ACTIVITY = 1002;
    public static final int INTENT_HOME_PAGE_ACTIVITY = 1003;
    public static final int INTENT_DETAIL_ACTIVITY_COMMENT = 1004;
    public static final int INTENT_DETAIL_ACTIVITY_SHARE = 1005;
    public static final int INTENT_DETAIL_ACTIVITY_FAVORITE = 1006;
    public static final int INTENT_PLAYER_ACTIVITY_SHARE = 1007; // 播放页分享
    public static final int INTENT_PLAYER_ACTIVITY_FAVORITE = 1008;

    /**
     * Default for "from"; it matches no case in onCreate or trackEvent, so no tip is shown and
     * nothing is tracked.
     */
    public static final int INTENT_LOGIN = 0;
    public static final int INTENT_REGISTER = 1;

    private int from = INTENT_LOGIN;

    /**
     * Message codes carried in msg.what between the fragments, the captcha request and msgHandler.
     */
    public static final int LOGIN_SUCCESS = 2000;
    public static final int LOGIN_FAIL = 2001;
    public static final int GO_REGIST = 2002;
    public static final int GO_LOGIN = 2003;
    public static final int REGIST_SUCCESS = 2004;
    public static final int REGIST_FAIL = 2005;
    public static final int NO_NETWORK = 2006;
    public static final int GET_CAPTCHA_SUCCESS = 2007;
    public static final int GET_CAPTCHA_FAIL = 2008;
    /**
     * Same value as LOGIN_SUCCESS (2000).
     */
    public static final int LOGIN_REQUEST = 2000;

    public static final int PWD_MIN_LENGTH = 6;
    public static final int PWD_MAX_LENGTH = 16;
    public static final int VERIFICATION_CODE_LENGTH = 4;
    
	public static final int NICK_NAME_MIN_LENGTH = 4;
	public static final int NICK_NAME_MAX_LENGTH = 16;

    /**
     * Values of curfragment: 0 means the login fragment is shown, 1 the registration fragment.
     */
    private static final int Login_Fragment = 0;
    private static final int Regist_Fragment = 1;
    

	/**
	 * Last captcha parsed from the server; null until a request succeeds or saved state supplies
	 * one.
	 */
	private Captcha captcha;
	
	private int curfragment = 0;

    LoginFragment loginfragment;
    RegistFragment registfragment;
	private String starterActivity = "";

    /**
     * Runs on the thread that created the activity, so fragment and transaction calls made here
     * happen on the UI thread.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_REGIST:
                    // Switching only posts the captcha to the new fragment; it does not request a
                    // new one.
                    changeFragment(1);
                    trackEvent(GO_REGIST);
                    break;
                case GO_LOGIN:
                    changeFragment(0);
                    break;
                case LOGIN_SUCCESS:
                    Util.showTips(R.string.user_login_success);
                    trackEvent(LOGIN_SUCCESS);
                    YoukuLoading.dismiss();
                    // The result is set before finish() so the caller receives RESULT_OK.
                    setsuccessResult();
                    LoginActivity.this.finish();
                    break;
                case LOGIN_FAIL:
                    YoukuLoading.dismiss();
                    break;
                case REGIST_SUCCESS:
                    Util.showTips(R.string.user_register_success);
                    trackEvent(REGIST_SUCCESS);
                    YoukuLoading.dismiss();
                    setsuccessResult();
                    LoginActivity.this.finish();
                    break;
                case REGIST_FAIL:
                    YoukuLoading.dismiss();
                    break;
                case NO_NETWORK:
                    Util.showTips(R.string.error_msg_04);
                    break;

                case GET_CAPTCHA_SUCCESS:
                	// changeFragment posts this message even before the first request returns, so
                	// setData may receive a null captcha.
                	if(curfragment ==0)
                		loginfragment.setData(captcha);
                	else
                		registfragment.setData(captcha);
                    break;
                case GET_CAPTCHA_FAIL:
                    // Without a connection only the network tip is shown, and the fragment is not
                    // told that the captcha failed.
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.error_msg_04);
                        return;
                    }
                    Util.showTips(R.string.text_login_code_failed);
                    if(curfragment == 0)
                    	loginfragment.setCaptchaFailed();
                    else
                    	registfragment.setCaptchaFailed();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_regist);

        Intent intent = getIntent();
        // Intent extras give the first values; a saved state below overrides curfragment.
        curfragment = intent.getIntExtra("curfragment", 0);
        from = intent.getIntExtra("from", INTENT_LOGIN);
        	
        if(savedInstanceState != null)
        {
        	// The FragmentManager re-attaches the fragment that was in login_curview, so it is
        	// looked up by container id and only the other fragment is created anew;
        	// changeFragment is not called on this path.
        	curfragment = savedInstanceState.getInt("cur_fragment");
        	captcha = (Captcha) savedInstanceState.getSerializable("Captcha");
        	Logger.d("Youku", "activity onSaveInstanceState onCreate = "+curfragment);
        	if(curfragment ==Login_Fragment)
        	{
        		loginfragment = (LoginFragment) this.getSupportFragmentManager().findFragmentById(R.id.login_curview);
        		registfragment = new RegistFragment();
        	}else{
        		loginfragment = new LoginFragment();
        		registfragment = (RegistFragment) this.getSupportFragmentManager().findFragmentById(R.id.login_curview);
        	}
        }else{
	        // Opening tips appear only on a fresh start, not after a state restore.
	        switch (from) {
	            case INTENT_FAVORITE_ACTIVITY:
	            case INTENT_PLAYER_ACTIVITY_FAVORITE:
	            case INTENT_DETAIL_ACTIVITY_FAVORITE:
	                Util.showTips(R.string.user_login_tip_favorite);
	                break;
	            case INTENT_UPLOAD_ACTIVITY:
	                Util.showTips(R.string.user_login_tip_upload);
	                break;
	            case INTENT_CHANNEL_ACTIVITY:
	                Util.showTips(R.string.add_my_tag_tips);
	                break;
	            case INTENT_HOME_PAGE_ACTIVITY:
	                Util.showTips(R.string.homepage_login_tips);
	                break;
	            case INTENT_DETAIL_ACTIVITY_COMMENT:
	                Util.showTips(R.string.user_login_tip_comment);
	                break;
	            case INTENT_DETAIL_ACTIVITY_SHARE:
	            case INTENT_PLAYER_ACTIVITY_SHARE:
	                Util.showTips(R.string.user_login_tip_share);
	                break;
	            default:
	                break;
	        }
	        Initview();
	        // On a fresh start the value comes from the "curfragment" extra, which defaults to the
	        // login fragment.
	        changeFragment(curfragment);
        }
        
        // Both fragments must exist at this point; they get the handler through which they report
        // results.
        loginfragment.setHanlder(msgHandler);
        registfragment.setHandler(msgHandler);
        
        // A restored captcha is redelivered instead of being fetched again.
        if(captcha!=null)
        {
        	msgHandler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
        }else{
        	 this.requestCaptcha();
        }
       
    }

    // 初始化控件
    private void Initview() {
        loginfragment = new LoginFragment();
        registfragment = new RegistFragment();
    }

    /**
     * 来源页统计登陆成功、注册点击以及注册成功事件
     *
     * @param event
     */
    private void trackEvent(final int event) {
    	// Each event maps the caller code to a tracker label and page name; an unknown caller code
    	// or any other event records nothing.
    	if(event == LOGIN_SUCCESS){
    		switch (from) {
    		case INTENT_FAVORITE_ACTIVITY:

    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏登录成功", "主界面个人中心");
    			break;
    		case INTENT_PLAYER_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏登录成功", "播放页在线");

    			break;
    		case INTENT_PLAYER_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("分享登录成功", "播放页在线");
    			break;
    		case INTENT_DETAIL_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页收藏登录成功", "详情页");

    			break;
    		case INTENT_DETAIL_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页分享登录成功", "详情页");

    			break;
    		case INTENT_CHANNEL_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页登陆成功", "主界面-大词页模块");

    			break;
    		case INTENT_DETAIL_ACTIVITY_COMMENT:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("评论登录成功", "详情页");
    			break;
    		case INTENT_HOME_PAGE_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("推荐页登录成功", "主界面推荐页模块");

    			break;
    		case INTENT_UPLOAD_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("上传登录成功", "主界面个人中心");
    			break;
    		}
    	}else if(event == GO_REGIST){
    		switch (from) {
    		case INTENT_FAVORITE_ACTIVITY:

    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏注册点击", "主界面个人中心");
    			break;
    		case INTENT_PLAYER_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏注册", "播放页在线");

    			break;
    		case INTENT_PLAYER_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("分享注册", "播放页在线");
    			break;
    		case INTENT_DETAIL_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页收藏注册", "详情页");

    			break;
    		case INTENT_DETAIL_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页分享注册", "详情页");

    			break;
    		case INTENT_CHANNEL_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页注册", "主界面-大词页模块");

    			break;
    		case INTENT_DETAIL_ACTIVITY_COMMENT:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("评论注册", "详情页");
    			break;
    		case INTENT_HOME_PAGE_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("推荐页注册", "主界面推荐页模块");

    			break;
    		case INTENT_UPLOAD_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("上传注册点击", "主界面个人中心");
    			break;
    		}
    	}else if(event == REGIST_SUCCESS){
    		switch (from) {
    		case INTENT_FAVORITE_ACTIVITY:

    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏注册成功", "主界面个人中心");
    			break;
    		case INTENT_PLAYER_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("收藏注册成功", "播放页在线");

    			break;
    		case INTENT_PLAYER_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("分享注册成功", "播放页在线");
    			break;
    		case INTENT_DETAIL_ACTIVITY_FAVORITE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页收藏注册成功", "详情页");

    			break;
    		case INTENT_DETAIL_ACTIVITY_SHARE:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("详情页分享注册成功", "详情页");

    			break;
    		case INTENT_CHANNEL_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页注册成功", "主界面-大词页模块");

    			break;
    		case INTENT_DETAIL_ACTIVITY_COMMENT:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("评论注册成功", "详情页");
    			break;
    		case INTENT_HOME_PAGE_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("推荐页注册成功", "主界面推荐页模块");

    			break;
    		case INTENT_UPLOAD_ACTIVITY:
    			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("上传注册成功", "主界面个人中心");
    			break;
    		}
    	}
    }

    /**
     * 设置登陆成功后返回结果
     */
    public void setsuccessResult() {
        LoginActivity.this.setResult(RESULT_OK);
    }


    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to login rather than closing when the login fragment set isFromMeToRegister
        // and registration is showing. Otherwise RESULT_CANCELED is set and the default back
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	if(loginfragment.isFromMeToRegister&& curfragment != Login_Fragment)
        	{
        		changeFragment(0);
        		return true;
        	}else{
        		setResult(RESULT_CANCELED);
        	}
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * 获取验证码
	 */
	public void requestCaptcha() {
		IHttpRequest httpRequest = YoukuService.getService(
				IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(URLContainer
				.getCaptchaUrl());
		httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager utilRequest) {
				// The Captcha is given its inner SessionCode before parsing; any parse exception
				// is reported as GET_CAPTCHA_FAIL.
				try {
					Captcha parsed = new Captcha();
					parsed.results = parsed. new SessionCode();
					captcha = utilRequest.parse(parsed);
					// msgHandler is null after onDestroy, so a late response is dropped instead of
					// posted.
					if (msgHandler != null)
						msgHandler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
				} catch (Exception e) {
					if (msgHandler != null)
						msgHandler.sendEmptyMessage(GET_CAPTCHA_FAIL);
					return;
				}

			}

			@Override
			public void onFailed(String failReason) {
				if (msgHandler != null)
					msgHandler.sendEmptyMessage(GET_CAPTCHA_FAIL);
			}
		});
	}
    /**
     * 切换Fragment
     */
    public void changeFragment(int key) {

        switch (key) {
            case Login_Fragment:
            	curfragment = Login_Fragment;
                // getId() is the fragment's container id and is 0 when it is not attached. If the
                // other fragment is resumed in a container, the new one replaces it there;
                // otherwise it goes into login_curview.
                if (registfragment.isResumed() && registfragment.getId() != 0) {
                    getSupportFragmentManager().beginTransaction().replace(registfragment.getId(), loginfragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.login_curview, loginfragment).commit();
                }
                break;
            case Regist_Fragment:
            	curfragment = Regist_Fragment;
                if (loginfragment.isResumed() && loginfragment.getId() != 0) {
                    getSupportFragmentManager().beginTransaction().replace(loginfragment.getId(), registfragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.login_curview, registfragment).commit();
                }
                break;
        }
        // Posted after the transaction commit so the newly shown fragment receives the current
        // captcha.
        msgHandler.sendEmptyMessage(GET_CAPTCHA_SUCCESS);
    }

    /**
     * 把验证码字符串转成图片
     *
     * @param iconBase64
     * @return
     */
    public static Bitmap getBitmap(String iconBase64) {
        Bitmap bitmap = null;
        try {
            // Null or malformed Base64 throws and is caught, and undecodable bytes make
            // BitmapFactory return null; in both cases the result is null.
            final byte[] bitmapArray = Base64.decode(iconBase64,
                    Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	Logger.d("Youku", "activity onSaveInstanceState curfragment = "+curfragment);
    	// onCreate reads this key back, defaulting to 0 (login).
    	outState.putInt("cur_fragment", curfragment);
    	if(captcha != null)
    		outState.putSerializable("Captcha", captcha);
    	// The loading dialog is dismissed before state is saved.
    	YoukuLoading.dismiss();
		super.onSaveInstanceState(outState);
	}

	@Override
    public String getPageName() {
        return "登录页";
    }

    @Override
    protected void onDestroy() {
        // Pending captcha and result messages are removed before the handler is nulled, so none
        // run after destruction.
        msgHandler.removeCallbacksAndMessages(null);
        msgHandler = null;
        super.onDestroy();
    }
}
