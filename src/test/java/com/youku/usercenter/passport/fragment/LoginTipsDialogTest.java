package com.youku.usercenter.passport.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.youku.pad.R;
import com.youku.passport.libs.LoginArgument;
import com.youku.passport.libs.LoginStyle;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTipsDialogTest {

    @Test
    public void confirmSwitchesToTheInvitedAccount() {
        Application app = RuntimeEnvironment.getApplication();
        PassportManager.getInstance().init(new PassportConfig.Builder(app).build());
        LoginArgument invited = new LoginArgument();
        invited.loginType = "switch_login";
        invited.displayName = "bob";
        invited.style = new LoginStyle();
        Bundle args = new Bundle();
        args.putParcelable("login_args", invited);
        LoginTipsDialog dialog = new LoginTipsDialog();
        dialog.setArguments(args);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "tips");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.passport_confirm).performClick();

        assertEquals("bob", PassportManager.getInstance().getUserInfo().mNickName);
    }
}
