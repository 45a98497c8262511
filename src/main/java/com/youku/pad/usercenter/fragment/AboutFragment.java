package com.youku.pad.usercenter.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;

/**
 * Settings page about the app: its name and installed version. Back and close finish the hosting
 * activity, as on the law page.
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        TextView versionName = (TextView) view.findViewById(R.id.version_name);
        versionName.setText(getString(R.string.about_version, getVersionName()));
    }

    private String getVersionName() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close || v.getId() == R.id.back) {
            getActivity().finish();
        }
    }
}
