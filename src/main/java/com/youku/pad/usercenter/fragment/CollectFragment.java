/*
 * Shows the user's favourites in a Tangram list when signed in, and a sign-in tip otherwise.
 * CollectPresenter is created in onCreate and is asked to load favourites with the value from
 * Tools.getGUID; results come back through onSuccess. pageLoadData picks between the two states
 * and runs once the view exists and again on each login or logout broadcast, received through a
 * receiver registered on the host activity in onCreate and removed in onDestroy.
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

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;
import com.youku.analytics.utils.Tools;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.usercenter.cell.UserCollectItem;
import com.youku.pad.usercenter.presenter.CollectPresenter;
import com.youku.pad.usercenter.view.ICollectView;
import com.youku.usercenter.passport.PassportManager;

import org.json.JSONArray;

public class CollectFragment extends BaseTangramFragment implements View.OnClickListener, ICollectView {


    View mTips;
    CollectPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        mPresenter = new CollectPresenter(this);
        registBroadReceiver();
    }

    @Override
    protected h getClickSupport() {
        return new CollectClickSupport();
    }

    class CollectClickSupport extends h {
        public CollectClickSupport() {
            M(true);
        }

        @Override
        public void c(View view, BaseCell baseCell, int i) {

        }
    }


    /**
     * Registered on the activity rather than the fragment, so it must stay paired with the
     * unregisterReceiver call in onDestroy; the action strings here must match the checks in
     * onReceive.
     */
    private void registBroadReceiver() {
        //接收登录的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.action.LOGIN");
        intentFilter.addAction("com.youku.action.LOGOUT");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Either event reloads the page: after login the list is fetched, after logout it is
            // emptied and the tip shown.
            if (action.equals("com.youku.action.LOGIN")
                    || action.equals("com.youku.action.LOGOUT")){
                //重新开始加载数据
                pageLoadData();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The list does not refresh from this click; the LOGIN broadcast sent after a successful
        // sign-in triggers pageLoadData.
        if (id == R.id.login) {
            PassportManager.getInstance().startLoginActivity(getContext());
        } else if (id == R.id.back || id == R.id.close) {
            getActivity().finish();
        }
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usercenter_collect_layout, container, false);
        mTips = view.findViewById(R.id.tips);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageLoadData();
    }

    /**
     * Must run only after onCreateContentView, since it uses mTips and mRecyclerView. When signed
     * out, setData with an empty JSONArray clears items left from an earlier session before the
     * list is hidden.
     */
    private void pageLoadData(){
        if (PassportManager.getInstance().isLogin()) {
            mTips.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mPresenter.loadFavourites(Tools.getGUID(getContext()));
        } else {
            mTips.setVisibility(View.VISIBLE);
            setData(new JSONArray());
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerCell(TangramBuilder.a builderService) {
        super.registerCell(builderService);
        builderService.d("UserCollectItem", UserCollectItem.class);
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return true;//如果需要启动滚动监听，支持自动加载更多数据需要返回true.
    }

    @Override
    protected void setData(JSONArray data) {
        super.setData(data);
        mEngine.setData(data);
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
    public void onSuccess(JSONArray pageArray) {
        super.setData(pageArray);
    }

    @Override
    public void onError() {//空缺页面/加载失败

    }

    /**
     * The presenter is stopped before the receiver is removed; the fragment is still attached
     * during onDestroy, so getActivity() is available for unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
