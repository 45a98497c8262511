/*
 * Draws the user-center header from a Tangram cell: avatar, name, a login hint, an optional VIP
 * block and a VIP level icon. Some of the visibility depends on PassportManager's login state.
 * init caches the child views once. postBindView refreshes them on each bind and installs a click
 * listener that overrides the cell listener set in cellInited. Login state is read at bind time
 * for the hint and again at click time to choose between login and the user-info page.
 */
package com.youku.pad.usercenter.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.widget.image.NetworkImageView;
import com.youku.usercenter.passport.PassportManager;

import mtopsdk.common.util.StringUtils;

public class UserHeadertem extends FrameLayout implements ITangramViewLifeCycle {

    private NetworkImageView avatorImage;
    private TextView mName;
    private TextView subTitle;
    private TextView mVipSubTitle;
    private TextView mVipTitle;
    private BaseCell cell;
    private NetworkImageView vip_icon;
    private View mVipView;
    public UserHeadertem(Context context) {
        super(context);
        init();

    }

    public UserHeadertem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserHeadertem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_center_header_item, this);
        avatorImage = (NetworkImageView)findViewById(R.id.user_avatar);
        vip_icon = (NetworkImageView) findViewById(R.id.vip_icon);
        mName = (TextView)findViewById(R.id.name);
        subTitle = (TextView)findViewById(R.id.subtitle);
        mVipView = findViewById(R.id.vip_layout);
        mVipSubTitle = (TextView)findViewById(R.id.vip_sub_title);
        mVipTitle = (TextView)findViewById(R.id.vip_title);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.setOnClickListener(cell);
        this.cell = cell;
    }

    @Override
    public void postBindView(BaseCell cell) {
        // An empty or missing "avator" URL falls back to the bundled default head drawable, so a
        // rebound view never keeps the previous picture.
        if (!StringUtils.isEmpty(cell.optStringParam("avator"))) {
            avatorImage.setUrl(cell.optStringParam("avator"));
        } else {
            avatorImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yk_head_putong));
        }

        // The subtitle acts as a logged-out hint: it is shown only when no user is logged in,
        // though its text is set below either way.
        subTitle.setVisibility(PassportManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        mName.setText(cell.optStringParam("username"));
        subTitle.setText(cell.optStringParam("subtitle"));

        // The VIP block needs both "vipTitle" and "vipLable"; if either is empty the whole block
        // is hidden rather than shown half filled.
        if(!TextUtils.isEmpty(cell.optStringParam("vipTitle")) && !TextUtils.isEmpty(cell.optStringParam("vipLable"))){
          mVipView.setVisibility(View.VISIBLE);
          mVipTitle.setText(cell.optStringParam("vipTitle"));
          mVipSubTitle.setText(cell.optStringParam("vipLable"));
        }else{
          mVipView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(cell.optStringParam("vipLevelIcon"))){
          vip_icon.setVisibility(View.VISIBLE);
          vip_icon.setUrl(cell.optStringParam("vipLevelIcon"));
        }else{
          vip_icon.setVisibility(View.GONE);
        }
        // A new listener is made on every bind. It checks login when tapped, so a user who logs in
        // after the bind goes straight to the user-info page.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PassportManager.getInstance().isLogin()) {
                    PassportManager.getInstance().startLoginActivity(getContext());
                }else{
                  Nav.from(getContext()).toUri("youkuhd://hub/userinfo");
                }
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
