/*
 * Shows a static page of legal documents where each row opens a fixed web page through Nav, while
 * back and close end the host activity. Listeners are attached once the view is created, and
 * onClick maps each row id to its address.
 */
package com.youku.pad.usercenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;

public class LawDeclareFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_law_declare, container, false);
        return view;
    }

    /**
     * Every id wired here needs a matching branch in onClick, or tapping that row does nothing.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.setting_law_user_protocl).setOnClickListener(this);
        view.findViewById(R.id.setting_law_secret).setOnClickListener(this);
        view.findViewById(R.id.setting_law_copyright_declare).setOnClickListener(this);
        view.findViewById(R.id.setting_law_app).setOnClickListener(this);
        view.findViewById(R.id.setting_law_user_protocl_old).setOnClickListener(this);
        view.findViewById(R.id.setting_pirate_declare).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch opens one hard-coded address, each with its own query string; no layout or
        // resource holds these, so changing a destination means editing the literal in its branch.
        if (v.getId() == R.id.setting_law_user_protocl) {
            Nav.from(getContext()).toUri("http://h5.videoapp.example/app/agreement2017.html?spm=a1z3i.a4.0.0.66cdbae4rXZvbF");
        } else if (v.getId() == R.id.setting_law_secret) {
            Nav.from(getContext()).toUri("http://h5.videoapp.example/app/flsm.html?spm=a1z3i.a4.0.0.2b576968jNzKKa");
        } else if (v.getId() == R.id.setting_law_copyright_declare) {
            Nav.from(getContext()).toUri("http://h5.videoapp.example/app/copyright.html?spm=a1z3i.a4.0.0.70a24a09EdBEL9");
        } else if (v.getId() == R.id.setting_law_app) {
            Nav.from(getContext()).toUri("https://credit.cecdc.com/CX86070000823720170724.html");
        } else if (v.getId() == R.id.setting_law_user_protocl_old) {
            Nav.from(getContext()).toUri("http://h5.videoapp.example/app/agreementALL.html?spm=a1z3i.a4.0.0.39bc850aFLcckA");
        } else if (v.getId() == R.id.setting_pirate_declare) {
            Nav.from(getContext()).toUri("http://h5.videoapp.example/app/piracy.html?spm=a1z3i.a4.0.0.8b03f02dPKmNo");
        } else if (v.getId() == R.id.close || v.getId() == R.id.back) {
            getActivity().finish();
        }
    }
}
