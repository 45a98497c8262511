// Stand-in for the Passport sign-in SDK: its sign-in screen, a name field that opens a local session.
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

public class PassportLoginActivity extends Activity {
    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportManager.getInstance().init(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mName = new EditText(this);
        mName.setHint("用户名");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginData data = new LoginData();
                data.mLoginType = "passport";
                data.mPassport = mName.getText().toString();
                PassportManager.getInstance().login(new LoginCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(LoginResult result) {
                        Toast.makeText(PassportLoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNeedShowProtocol(LoginResult result) {
                    }

                    @Override
                    public void onNeedRecommendLogin(LoginResult result) {
                    }

                    @Override
                    public void onSliderRequired(LoginResult result) {
                    }

                    @Override
                    public void onCaptchaRequired(LoginResult result) {
                    }

                    @Override
                    public void onRiskIntercept(LoginResult result) {
                    }

                    @Override
                    public void onVerifyRequired(LoginResult result) {
                    }

                    @Override
                    public void onBindRequired(LoginResult result) {
                    }
                }, data);
            }
        });
        root.addView(mName);
        root.addView(login);
        setContentView(root);
    }
}
