/*
 * Shows the current account's avatar, nickname and masked mobile number, with close and logout
 * buttons. Logout asks for confirmation, then calls PassportManager.logout. A receiver registered
 * in onViewCreated listens for the logout broadcast and asks whether to keep this account's watch
 * history on the device. Either answer finishes the activity, and only "don't keep" clears the
 * local play history.
 */
package com.youku.pad.usercenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tmall.wireless.tangram.util.ImageUtils;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;
import com.youku.pad.usercenter.util.UrlBuilder;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.playhistory.PlayHistory;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.widget.CircleImageView;

/**
 * 个人中心 userinfo
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.userinfo_layout, container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Avatar, nickname and mobile number are all read from this single passport UserInfo.
        UserInfo userinfo = PassportManager.getInstance().getUserInfo();
        CircleImageView avatar = view.findViewById(R.id.avatar);
        ImageUtils.doLoadImageUrl(avatar, userinfo.mAvatarUrl);
        TextView nickname = view.findViewById(R.id.nickname);
        nickname.setText(userinfo.mNickName);

        TextView mobilenum = view.findViewById(R.id.mobile_number);
        String mobile = userinfo.mMobile;
        // A number longer than 11 characters keeps only its last 11, and the middle four digits
        // are then masked: 13812345678 becomes 138****5678. When the pattern doesn't match, the
        // text is shown unchanged; an empty number leaves the view as laid out.
        if (!UrlBuilder.isEmpty(mobile)) {
            if (mobile.length() > 11)
                mobile = mobile.substring(mobile.length()-11);
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
            mobilenum.setText(mobile);
        }

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);

        // Registered here in onViewCreated; the matching unregister is in onDestroy.
        registBroadReceiver();
    }

    private void registBroadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.action.LOGOUT");
        getActivity().registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The history prompt appears for any logout broadcast, including one triggered by this
            // screen's logout button.
            if (intent.getAction().equals("com.youku.action.LOGOUT")) {
                final MaterialDialogBuilder dialog = new MaterialDialogBuilder(getContext());
                dialog.setTitle2("提示").setMessage2("是否将此账号的观看记录保留在本机中?")
                        .setPositiveButton("不保留", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The positive button (不保留, don't keep) finishes the activity and
                                // clears play history with a null callback. The negative button
                                // (保留, keep) only dismisses the dialog and finishes.
                                getActivity().finish();
                                PlayHistory.clearPlayHistory(getContext(), null);
                            }
                        }).setNegativeButton("保留", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).show();

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {

        // Close just finishes the host activity.
        if (v.getId() == R.id.close) {
            getActivity().finish();
        } else if (v.getId() == R.id.logout) {
            final MaterialDialogBuilder dialog = new MaterialDialogBuilder(getContext());
            // The positive button is cancel (取消) and only dismisses. The negative button confirms
            // (确定) and logs out.
            dialog.setTitle2("").setMessage2(" 确定要注销当前账号吗?")
                    .setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This handler doesn't finish the activity; that happens in the
                            // receiver's dialog when the logout action is broadcast.
                            PassportManager.getInstance().logout();
                        }
                    }).show();

        }
    }

}
