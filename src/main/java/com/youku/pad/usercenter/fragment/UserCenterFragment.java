/*
 * Shows the user-center screen as a Tangram list. When the view is created it fills the list with
 * MenuBuilder's menu rows, asks the presenter for VIP info, and fades the title bar as the first
 * row scrolls away. A receiver registered in onCreate and unregistered in onDestroy reacts to
 * login, logout and user-info broadcasts. It reloads VIP info, and on login or logout it also
 * rewrites the extras of the cell that mEngine.cA("0") returns. updateVip, one of the IUserView
 * callbacks, writes VIP title, label and grade icon into that same cell and redraws only its row.
 */
package com.youku.pad.usercenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.usercenter.VipInfoManager;
import com.youku.pad.usercenter.cell.UserCenterItem;
import com.youku.pad.usercenter.cell.UserHeadertem;
import com.youku.pad.usercenter.data.VipInfoModel;
import com.youku.pad.usercenter.menu.MenuBuilder;
import com.youku.pad.usercenter.presenter.UserCenterPresenter;
import com.youku.pad.usercenter.util.UrlBuilder;
import com.youku.pad.usercenter.view.IUserView;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个人中心 fragment
 */
public class UserCenterFragment extends BaseTangramFragment implements IUserView {

    /**
     * Created in onCreate before the receiver is registered, so onViewCreated and every broadcast
     * can use it. onDestroy passes teardown on to it.
     */
    UserCenterPresenter mPresenter;
    /**
     * Title bar background whose alpha follows how far the first list row has scrolled.
     */
    View mTitleView;
    /**
     * Scan button; it is hidden when the scanner activity class cannot be loaded.
     */
    View mSaoYiSao;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mPresenter = new UserCenterPresenter(this);
        // Registering here, with the matching unregister in onDestroy, keeps the receiver alive
        // for the whole fragment, not just while its view exists.
        registBroadReceiver();
    }

    @Override
    protected h getClickSupport() {
        // Clicks on list cells go to UserCenterClickSupport, which dispatches on each cell's id
        // param.
        return new UserCenterClickSupport();
    }

    private void registBroadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.action.LOGIN");
        filter.addAction("com.youku.action.LOGOUT");
        filter.addAction("USER_INFO_CHANGED_ACTION");
        // The receiver is registered on the host activity, so getActivity() must already be
        // non-null in onCreate.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.usercenter_main_layout, container, false);
        mTitleView = mContentView.findViewById(R.id.title_bg);
        mSaoYiSao = mContentView.findViewById(R.id.youkusoyisao);
        // Must run after mSaoYiSao is looked up, since setSaoYiSao dereferences it.
        setSaoYiSao();
        return mContentView;
    }

    void setSaoYiSao() {
        try {
            // Probes for the scanner activity by class name. Only if it loads does the button get
            // a handler that navigates to the scanning URI; otherwise the catch below hides the
            // button.
            Class.forName("com.youku.saosao.activity.CaptureActivity");
            mSaoYiSao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mSaoYiSao.getContext()).toUri("youku://scanning/openScanning");
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mSaoYiSao.setVisibility(View.GONE); // 没有二维码扫描的插件就隐藏
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Row 0's top goes negative as it scrolls up, so abs(top) is how far that row has
                // moved. Once it leaves the screen this lookup is null and the alpha keeps its
                // last value.
                View sticky_infoView = recyclerView.getLayoutManager().findViewByPosition(0);

                if (sticky_infoView != null) {
                    int top = Math.abs(sticky_infoView.getTop());
                    // Alpha ramps linearly over 44 px of scroll: top 22 gives 0.5, top 44 gives
                    // 1.0.
                    mTitleView.setAlpha((float) top / 44f);
                }

            }
        });
        JSONArray array = new JSONArray();

        // The static menu rows go into a fresh array with null as the second argument, so the list
        // has content before any VIP data arrives.
        MenuBuilder.addMenuItems(array, null);

        setData(array);

        // Requested only after setData, so updateVip works against the rows just set.
        mPresenter.loadVipInfo();
    }

    // 注册自定义 cell 注册相关的 Card 及其 bind 的 Cell 类型
    @Override
    protected void registerCell(TangramBuilder.a builder) {
        super.registerCell(builder);
        builder.d("UserCenterItem", UserCenterItem.class); // 注册要使用的自定义Cell
        builder.d("UserHeadertem", UserHeadertem.class); // 注册要使用的自定义Cell
    }

    @Override
    protected boolean enableAutoLoadMore() { return true; }

    @Override
    protected void setData(JSONArray array) {
        // Passes the array to the base class and also straight to mEngine. onSuccess, by contrast,
        // only goes through the base class.
        super.setData(array);
        mEngine.setData(array);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSuccess(JSONArray array) {
        // Calls super.setData directly, bypassing this class's override, so mEngine.setData is not
        // called from here.
        super.setData(array);
    }

    @Override
    public void onError() {

    }

    @Override
    public void updateVip(String title, String label) {
        // When mEngine.cA("0") yields null, the VIP update is dropped without any change.
        BaseCell cell = mEngine.cA("0");
        if (cell != null) {
            try {

                VipInfoModel vipInfo = VipInfoManager.getInstance().getVipInfo();
                // The icon stays an empty string unless the cached VipInfoModel has grade data
                // with a non-empty icon.
                String iconURL = "";
                if (vipInfo != null && vipInfo.getGradeData() != null && !TextUtils.isEmpty(vipInfo.getGradeData().icon)) {
                    iconURL = vipInfo.getGradeData().icon;
                }

                // The keys vipTitle, vipLable and vipLevelIcon are the same ones refreshUserInfo
                // clears, so both methods must keep identical spellings.
                cell.extras.put("vipTitle", title);

                cell.extras.put("vipLevelIcon", iconURL);

                cell.extras.put("vipLable", label);

                // Redraws only the row at cell.pos, and only once the list and its adapter exist.
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
                    mRecyclerView.getAdapter().notifyItemChanged(cell.pos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cell click handler. The constructor calls M(true), and the override of c picks a navigation
     * target from the cell's integer id.
     */
    class UserCenterClickSupport extends h {
        public UserCenterClickSupport() {
            M(true);
        }

        @Override
        public void c(View view, BaseCell cell, int eventType) {
            // Ids other than 1, 3, 4 and 6 trigger nothing.
            int id = cell.optIntParam("id");
            if (id == 6) {
                // 帮助反馈
                String helpUrl = "https://feedback.example/feedback-web/hfeed?subtype=50";
                // The feedback address is passed through UrlBuilder.buildAppInfoUrl with the
                // current context before navigating.
                helpUrl = UrlBuilder.buildAppInfoUrl(getContext(), helpUrl);
                Nav.from(getContext()).toUri(helpUrl);
            } else if (id == 4) {
                // 设置页面
                Nav.from(getContext()).toUri("youkuhd://hub/setting");
            } else if (id == 1) {
                // 观看历史
                Nav.from(getContext()).toUri("youkuhd://video/history");
            } else if (id == 3) {
                // 我的收藏
                Nav.from(getContext()).toUri("youkuhd://video/collect");
            }
        }
    }

    /**
     * Rewrites the same cell for the current login state. Logged in shows the nickname and avatar
     * with an empty subtitle; logged out shows the login/register prompt, an empty avatar and the
     * quick-login subtitle. All three VIP fields are reset to empty strings until loadVipInfo
     * fills them again.
     */
    private void refreshUserInfo() {
        BaseCell cell = mEngine.cA("0");
        try {
            if (cell != null) {
                // userinfo is only dereferenced in the branches where isLogin() is true.
                UserInfo userinfo = PassportManager.getInstance().getUserInfo();
                cell.extras.put("username", PassportManager.getInstance().isLogin()?userinfo.mNickName:"登录/注册");
                cell.extras.put("avator", PassportManager.getInstance().isLogin()?userinfo.mAvatarUrl:"");
                cell.extras.put("subtitle", PassportManager.getInstance().isLogin()?"":"快速登录，多端同步");
                cell.extras.put("vipTitle", "");
                cell.extras.put("vipLable", "");
                cell.extras.put("vipLevelIcon", "");
                mRecyclerView.getAdapter().notifyItemChanged(cell.pos);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter teardown runs after the base class's onDestroy.
        mPresenter.onDestroy();
        if (receiver != null) {
            // Unregisters from the same activity that registBroadReceiver used.
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Login and logout both reload VIP info and rewrite the user cell immediately. A user-info
     * change only reloads VIP info. Any other action does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.youku.action.LOGIN") || action.equals("com.youku.action.LOGOUT")) {
                mPresenter.loadVipInfo();
                refreshUserInfo();
            } else if (action.equals("USER_INFO_CHANGED_ACTION")) {
                mPresenter.loadVipInfo();
            }
        }
    };

}
