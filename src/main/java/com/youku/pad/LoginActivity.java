/*
 * Login screen that fills its fields from the default preferences, checks the input and runs
 * LoginTask with the user name and the password passed through toMD5. Results come back on
 * handler. On 801 the session values are written to preferences, the caller is notified according
 * to state, a favorite may be added, the history is refreshed, and the screen closes. iStart lets
 * only one login request start until an error or the error dialog resets it. sendLoginMessage
 * routes result codes to the handler of the screen that state selects.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.youku.pad.data.Channel;
import com.youku.pad.task.FavTask;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.LoginTask;
import com.youku.player.VideoPlayer_v2;

public class LoginActivity extends Activity {
  private EditText userName;
  private EditText passWord;
  private Button btnLogin;
  private Button btnRegsiter;
  private Button btnCancel;
  private int state;
  /**
   * Static gate: true allows one doLogin call. It is cleared when a login starts and set again on
   * failure or when the error dialog is confirmed.
   */
  public static boolean iStart;
  private String user_name;
  private String pass_word;
  SharedPreferences sharedPreferences;
  public static LoginActivity this_;
  String vid;
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // 801 is success. Of the two notification branches, state 7 forwards 801 to its caller and
        // state 830 adds vid to favorites instead.
        case 801:
          Youku.USER_LOGLIN = true;
          Youku.userName = user_name;
          Youku.password = pass_word;
          PreferenceManager.getDefaultSharedPreferences(LoginActivity.this_).edit().putString("username", user_name)
              .putString("password", pass_word).putString("sessionid", Youku.sessionid)
              .putString("cookie", Youku.cookieString).putString("loginAccount", Youku.loginAccount)
              .putString("logout", "0").commit();
          if (state == 7) {
            sendLoginMessage(801);
          }
          if (state == 830) {
            addFavTask();
          }
          initHistory();
          finish();
          break;
        // 802 is a failed login. iStart is reopened so the user can try again.
        case 802:
          iStart = true;
          alertLoginError(R.string.text_login_err);
          break;
        // 820, 825 and 826 are passed unchanged to the caller through sendLoginMessage.
        case 820:
          sendLoginMessage(820);
          break;
        case 825:
          sendLoginMessage(825);
          break;
        case 826:
          sendLoginMessage(826);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.login);

    Bundle bundle = getIntent().getExtras();
    // state picks the screen that receives results, and vid is the video favorited after a
    // successful login from state 830.
    state = bundle.getInt("state");
    vid = bundle.getString("vid");
    this_ = this;
    btnLogin = (Button) findViewById(R.id.btnlogin);
    btnCancel = (Button) findViewById(R.id.btncancel);
    btnRegsiter = (Button) findViewById(R.id.btnregister);
    userName = (EditText) findViewById(R.id.username);
    userName.setSingleLine();
    passWord = (EditText) findViewById(R.id.password);
    passWord.setSingleLine();
    passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    iStart = true;

    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    user_name = sharedPreferences.getString("username", "");
    pass_word = sharedPreferences.getString("password", "");

    // Prefills the fields from a previous successful login, skipping empty stored values.
    if (user_name != null && !"".equals(user_name)) {
      userName.setText(user_name);
    }
    if (pass_word != null && !"".equals(pass_word)) {
      passWord.setText(pass_word);
    }
    btnLogin.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        pass_word = passWord.getText().toString().trim();
        user_name = userName.getText().toString().trim();

        if (user_name != null && !"".equals(user_name)) {
          if (pass_word != null && !"".equals(pass_word)) {
            // iStart is cleared right after starting, so repeated taps while a request is pending
            // are ignored.
            if (iStart) {
              doLogin();
              iStart = false;
            }
          } else {
            alertLoginError(R.string.text_password_null);
            iStart = true;
          }

        } else {
          alertLoginError(R.string.text_username_null);
          iStart = true;
        }
      }
    });
    btnRegsiter.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        doRegister();
      }
    });
    btnCancel.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        iStart = false;
        hideKeyboard();
        finish();
      }
    });
  }

  public static void closeLogin() {
    this_.finish();
  }

  /**
   * 发送登录结果消息
   */
  public void sendLoginMessage(int what) {
    Message message = new Message();
    // States 7 and 818 receive the code as what and the user name in obj. State 830 receives a
    // fixed what of 1510 with the code in arg1. Any other state sends nothing. The target's static
    // this_ must already be set.
    switch (state) {
    // MyYouKuftag
      case 7:
        message.what = what;
        message.obj = user_name;
        MyYoukuActivity.this_.handler.sendMessage(message);
        break;
      // 视频详细页
      case 818:

        message.what = what;
        message.obj = user_name;
        Detail.this_.handler.sendMessage(message);
        break;
      // 横屏播放页
      case 830:
        message.what = 1510;
        message.arg1 = what;
        VideoPlayer_v2.this_.handler.sendMessage(message);
        break;
    }
  }

  /**
   * 登录
   */
  public void doLogin() {
    LoginTask loginTask = new LoginTask(user_name, Youku.toMD5(pass_word));
    loginTask.execute(new Handler[] { handler });
  }

  /**
   * 关闭键盘
   */
  private void hideKeyboard() {
    // Hides the keyboard only when a login field has focus.
    if (userName.isFocused() || passWord.isFocused()) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(userName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public void addFavTask() {
    FavTask favTask = new FavTask(vid, true);
    favTask.execute(new Handler[] { handler });
  }

  /**
   * 注册
   */
  public void doRegister() {
    // Passes state on so the register screen can notify the same caller, then closes this screen.
    Intent intent = new Intent(this, RegisterActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("state", state);
    intent.putExtras(bundle);
    startActivity(intent);
    finish();
  }

  public void alertLoginError(int message) {
    // The dialog cannot be cancelled, so only its confirm button reopens iStart.
    new AlertDialog.Builder(this).setTitle("").setMessage(message)
        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            LoginActivity.iStart = true;
          }
        }).setCancelable(false).show();
  }

  @Override
  protected void onPause() {
    // Any pause, including opening RegisterActivity, finishes this screen.
    super.onPause();
    hideKeyboard();
    finish();
  }

  public void initHistory() {
    // Replaces the stored history channel with a new one before fetching it, so earlier history
    // entries are not kept.
    Youku.historyChannel = new Channel();
    GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
    historyTask.execute(new Handler[] { handler });
  }
}
