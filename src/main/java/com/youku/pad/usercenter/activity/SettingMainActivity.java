/*
 * Shows SettingMainFragment through WrapFragmentActivity, which takes the fragment class from
 * wrapFragmentClass; onCreate adds nothing beyond the superclass.
 */
package com.youku.pad.usercenter.activity;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.usercenter.fragment.SettingMainFragment;

public class SettingMainActivity extends WrapFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class wrapFragmentClass() {
        return SettingMainFragment.class;
    }
}
