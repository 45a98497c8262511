// Stand-in for the Passport sign-in SDK: the screen that exchanges a third-party binding; it shows the two accounts (binding itself needs that provider's sign-in, which is not here).
package com.youku.usercenter.passport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.usercenter.passport.result.LoginResult;

public class SNSBindFragment extends BaseFragment {
    /** The screen that started the exchange hears how the sign-in ended. */
    public interface LoginActionListener {
        void onLoginError(int code, String message);

        void onVerifyRequired2(LoginResult result);

        void onSliderRequired2(LoginResult result);

        void onLoginSuccess(LoginResult result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView text = new TextView(inflater.getContext());
        text.setText(args.getString("youku_nickname", "") + " / " + args.getString("binded_sns_nickname", ""));
        rootView = text;
        return rootView;
    }
}
