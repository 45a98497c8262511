/*
 * Fragment that hosts a panel view taken from the DanmakuManager of a PluginFullScreenPlay instead
 * of showing content of its own. onCreateView inflates only a container layout. onViewCreated
 * calls initView, which fetches the panel through getDanmakuActivityPanel, detaches it from any
 * former parent and adds it as the only child of danmaku_panel_group. refreshData repeats that
 * move into the stored group, and onHide, onDestroyView and onDestroy drop the panel reference.
 * With the no-argument constructor there is no player, so no panel is ever attached.
 */
package com.youku.detail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.api.IFragmentListener;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.pad.R;

public class DanmakuActivityFragment extends PluginBaseFragment implements IFragmentListener{

    public final static String TAG = DanmakuActivityFragment.class.getSimpleName();
    public View mPanelView;
    public ViewGroup mPanelViewGroup;
    /**
     * Null when the fragment is built through the no-argument constructor; getDanmakuActivityPanel
     * and hide then do nothing.
     */
    private PluginFullScreenPlay mPluginFullScreenPlay = null;


    public DanmakuActivityFragment(){

    }

    public DanmakuActivityFragment(PluginFullScreenPlay pluginFullScreenPlay){
        mPluginFullScreenPlay = pluginFullScreenPlay;
    }

    @Override
    public void refreshData(){
        mPanelView = getDanmakuActivityPanel();
        // mPanelViewGroup is set only in initView, so before onViewCreated has run, or when no
        // panel is returned, nothing changes.
        if (mPanelView == null || mPanelViewGroup == null)return;
        if (mPanelView != null){
            // A view can have only one parent and addView throws if the panel is still attached
            // elsewhere; clearing that old parent removes all of its children, not just the panel.
            if (mPanelView.getParent() != null) {
                ((ViewGroup) mPanelView.getParent()).removeAllViews();
            }
        }
        mPanelViewGroup.removeAllViews();
        mPanelViewGroup.addView(mPanelView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.danmaku_activity_panel, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onBack(int threeLevelIndex) {

    }

    @Override
    public void onHide(int threeLevelIndex) {
        mPanelView = null;
    }

    public View getDanmakuActivityPanel() {
        DanmakuManager danmakuManager;
        View panelView = null;
        if (mPluginFullScreenPlay != null && (danmakuManager = mPluginFullScreenPlay.getDanmakuManager()) != null) {
            // Passes the constant 1001, the player's activity and null to the manager; the result
            // stays null when either the player or its manager is missing.
            panelView = danmakuManager.getPanelView(mPluginFullScreenPlay.getActivity(), 1001, null);
        }
        return panelView;
    }

    private void initView(View view) {
        mPanelView = getDanmakuActivityPanel();
        mPanelViewGroup = (ViewGroup) view.findViewById(R.id.danmaku_panel_group);
        if (mPanelView == null || mPanelViewGroup == null)return;
        if (mPanelView != null){
            if (mPanelView.getParent() != null) {
                ((ViewGroup) mPanelView.getParent()).removeAllViews();
            }
        }
        mPanelViewGroup.removeAllViews();
        mPanelViewGroup.addView(mPanelView);
        view.setVisibility(View.VISIBLE);
    }

    protected void hide() {
        if(mPluginFullScreenPlay != null) {
            mPluginFullScreenPlay.hideFuncView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPanelView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPanelView = null;
    }
}
