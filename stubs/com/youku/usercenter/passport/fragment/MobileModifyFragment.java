// Stand-in for the Passport sign-in SDK: shows the mobile number ("maskMobile") that a sign-in verifies; a tap opens "modifyMobileUrl" to change it.
package com.youku.usercenter.passport.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.usercenter.passport.util.PassportNavigator;

public class MobileModifyFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView text = new TextView(inflater.getContext());
        String modify = args.getString("modifyMobileText");
        text.setText(args.getString("maskMobile", "") + (TextUtils.isEmpty(modify) ? "" : "\n" + modify));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = args.getString("modifyMobileUrl");
                if (!TextUtils.isEmpty(url) && getActivity() != null) {
                    Bundle page = new Bundle();
                    page.putString("url", url);
                    PassportNavigator.switchFragment(getActivity(), WebViewFragment.class, page);
                }
            }
        });
        rootView = text;
        return rootView;
    }
}
