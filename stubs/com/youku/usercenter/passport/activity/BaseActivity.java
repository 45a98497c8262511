// Stand-in for the Passport sign-in SDK: the base of its screens, which show its fragments.
package com.youku.usercenter.passport.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
