/*
 * Fragment that lists DLNA devices for the full-screen player and starts projection on the one the
 * user taps. onViewCreated binds the views, backs a RecyclerView with mDevs, registers a
 * connectivity listener and a device listener, starts a 5-second searching indicator and sends a
 * scene request. Both listeners lead into updateModel. On Wi-Fi it rebuilds mDevs from online
 * devices followed by recent ones; otherwise it clears the list. It then switches the layer, tips
 * and buttons to match. A tapped device that is no longer known is kept in mPendingDev and a new
 * search starts; onDevsChanged projects to it once it reappears.
 */
package com.youku.detail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.WifiUtil;
import com.youku.detail.api.IFragmentListener;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.view.DlnaPopupItemView;
import com.youku.detail.widget.DividerItemDecoration;
import com.youku.multiscreen.Client;
import com.youku.pad.R;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.MtopPublic;
import com.yunos.tvhelper.support.api.SupportApiBu;
import com.yunos.tvhelper.ui.api.UiApiBu;
import com.yunos.tvhelper.ui.app.activity.BaseFragment;
import com.yunos.tvhelper.ui.app.view.LayerLayout;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.ui.bridge.mtop.ContentItemDo;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneReq;
import com.yunos.tvhelper.ui.bridge.mtop.MtopMemberSceneResp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

public class DevpickerFragment extends BaseFragment implements IFragmentListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.plugin_dlna_device, container, false);
    }

    private TextView mTitleView;
    private TextView mProjSenceView;
    private TextView mProjTipsView;
    private TextView mFeedbackView;
    private TextView mSearchTitleView;
    private TextView mWifiDeivceView;
    private LayerLayout mLayerView;
    private LinearLayout mTipsView;
    private ImageView mSearchIconView;
    private TextView mWifiSettingView;
    /**
     * Set at the end of onViewCreated; refreshData re-registers the connectivity listener only
     * once this is true.
     */
    private boolean mIsViewCreated = false;
    /**
     * A device the user tapped while it was missing from the DLNA device list, held until
     * onDevsChanged finds it and projects to it.
     */
    private Client mPendingDev;
    private PluginFullScreenPlay mPluginFullScreenPlay;

    public DevpickerFragment(){

    }

    public DevpickerFragment(PluginFullScreenPlay pluginFullScreenPlay){
        mPluginFullScreenPlay = pluginFullScreenPlay;
    }

    /**
     * One listener shared by all five clickable views, dispatching on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dlna_feedback_btn) {
                UiApiBu.trunk().openProjFeedback(getActivity());
            } else if (id == R.id.dlna_proj_tips) {
                UiApiBu.trunk().openProjHelp(getActivity());
            } else if (id == R.id.dlna_wifi_setting) {
                WifiUtil.openWifiSettingsActivity(getActivity());
            } else if (id == R.id.dlna_refresh_btn) {
                handleDeviceRefresh();
            } else if (id == R.id.dlna_proj_sence) {
                handleProjSence();
            }
        }
    };


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TextView) view.findViewById(R.id.dlna_dev_text);
        mLayerView = (LayerLayout) view.findViewById(R.id.dlna_layerlout);
        mFeedbackView = (TextView) view.findViewById(R.id.dlna_feedback_btn);
        mProjTipsView = (TextView) view.findViewById(R.id.dlna_proj_tips);
        mTipsView = (LinearLayout) view.findViewById(R.id.dlna_tips_view);
        mWifiDeivceView = (TextView) view.findViewById(R.id.wifi_no_device);
        mWifiSettingView = (TextView) view.findViewById(R.id.dlna_wifi_setting);

        mSearchTitleView = (TextView)view.findViewById(R.id.dlna_refresh_title);
        mSearchIconView = (ImageView)view.findViewById(R.id.dlna_refresh_btn);
        mProjSenceView = (TextView)view.findViewById(R.id.dlna_proj_sence);

        mProjTipsView.setOnClickListener(mOnClickListener);
        mFeedbackView.setOnClickListener(mOnClickListener);
        mWifiSettingView.setOnClickListener(mOnClickListener);
        mSearchIconView.setOnClickListener(mOnClickListener);
        mProjSenceView.setOnClickListener(mOnClickListener);

        RecyclerView devList = (RecyclerView) view.findViewById(R.id.dlna_dev_list);
        devList.setHasFixedSize(true);
        devList.setLayoutManager(new LinearLayoutManager(LegoApp.ctx()));
        devList.setAdapter(mAdapter);
        devList.addItemDecoration(new DividerItemDecoration(LegoApp.ctx(), 1));

        // Both listeners call updateModel, which uses mWifiDeivceView and the other views bound
        // above, so registration has to follow the findViewById calls.
        ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
        DlnaApiBu.api().devs().registerListener(mDevsListener);

        // Shows the searching title for 5000 ms before mSearchDevsRunalbe switches back to the
        // refresh icon.
        showDeviceRefresh();
        mIsViewCreated = true;
        this.requestScence();
    }

    /**
     * Starts a new DLNA search and restarts the 5-second indicator; removing the earlier post
     * first means repeated taps push the timeout back instead of an older post ending it early.
     */
    private void handleDeviceRefresh() {
        if (mSearchTitleView.getVisibility()== View.INVISIBLE) {
            mSearchTitleView.setVisibility(View.VISIBLE);
        }
        mSearchIconView.setVisibility(View.INVISIBLE);
        DlnaApiBu.api().devs().search();
        LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, 5000);
    }

    private void handleProjSence() {
        StrUtil.isValidStr((String)mProjSenceView.getTag());
    }

    private void showDeviceRefresh() {
        if (mSearchIconView == null || mSearchTitleView == null) {
            return;
        }
        if(mSearchTitleView.getVisibility() == View.INVISIBLE){
            mSearchTitleView.setVisibility(View.VISIBLE);
        }
        mSearchIconView.setVisibility(View.INVISIBLE);
        // Unlike handleDeviceRefresh, this posts without removing an earlier post; refreshData
        // removes it before calling here.
        LegoApp.handler().postDelayed(mSearchDevsRunalbe, 5000);
    }

    public void refreshData(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // Re-adds the connectivity listener that onHide removes; unregistering first avoids
            // holding a second registration.
            if (mIsViewCreated) {
                ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
                ConnectivityMgr.getInst().registerConnectivityListener(mConnListener);
            }
        }
        // On Wi-Fi, any pending indicator timeout is dropped and the 5-second searching state
        // starts over; on other networks the indicator is left as it is.
        if (ConnectivityMgr.getInst().getCurrentConnectivity() == ConnectivityMgr.ConnectivityType.WIFI) {
            LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
            showDeviceRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated set up: both listeners, the pending indicator post and any
        // outstanding scene request, then empties the device list.
        ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
        LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
        SupportApiBu.api().mtop().cancelReqIf(mSenceListener);
        mDevs.clear();
    }

    @Override
    public void onHide(int threeLevelIndex) {
        // Only the connectivity listener and the indicator timer are dropped here; the device
        // listener stays registered until onDestroyView.
        ConnectivityMgr.getInst().unregisterConnectivityListenerIf(mConnListener);
        LegoApp.handler().removeCallbacks(mSearchDevsRunalbe);
    }

    @Override
    public void onBack(int threeLevelIndex) {
    }

    /**
     * Called from both listeners; it reads the bound views without null checks, so it must not run
     * before onViewCreated.
     */
    private void updateModel() {
        ConnectivityMgr.ConnectivityType type = ConnectivityMgr.getInst().getCurrentConnectivity();
        if (mDevs == null) {
            mDevs = new ArrayList<>();
        }

        if (type == ConnectivityMgr.ConnectivityType.WIFI) {
            mDevs.clear();
            // Online devices come first, then recent ones; DevItemHolder maps adapter positions
            // straight onto this order.
            mDevs.addAll(DevsSort.getInst().onlineDevs());
            mDevs.addAll(DevsSort.getInst().recentDevs());
            // An empty list on Wi-Fi shows layer 1 with the SSID-based no-device text, the tips
            // and feedback, and hides the scene button.
            if (mDevs.isEmpty()) {
                mWifiDeivceView.setText(LegoApp.ctx().getString(R.string.devs_title_wifi_nodev, WifiUtil.getSSID()));
                mLayerView.showOneLayer(1);
                mTipsView.setVisibility(View.VISIBLE);
                mFeedbackView.setVisibility(View.VISIBLE);
                mProjSenceView.setVisibility(View.GONE);
                mTitleView.setText(R.string.dlna_not_device_tishi);
            } else {
                mWifiDeivceView.setText(LegoApp.ctx().getString(R.string.devs_title_wifi, WifiUtil.getSSID()));
                mTitleView.setText(R.string.dlna_select_device);
                mLayerView.showOneLayer(0);
                mAdapter.notifyDataSetChanged();
                mProjSenceView.setVisibility(View.VISIBLE);
            }
            mWifiSettingView.setVisibility(View.GONE);
        } else if (type == ConnectivityMgr.ConnectivityType.NONE) {
            // With no network, layer 1 shows the no-network text and the Wi-Fi setting button, but
            // no tips or feedback.
            mWifiDeivceView.setText(R.string.devs_title_no_network);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.GONE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        } else {
            // Any other connectivity type gets the devs_title_mobile text, the tips and the Wi-Fi
            // setting button.
            mWifiDeivceView.setText(R.string.devs_title_mobile);
            mLayerView.showOneLayer(1);
            mTipsView.setVisibility(View.VISIBLE);
            mFeedbackView.setVisibility(View.GONE);
            mProjSenceView.setVisibility(View.VISIBLE);
            mWifiSettingView.setVisibility(View.VISIBLE);
            mDevs.clear();
        }

        // A search is started only on Wi-Fi; the devices it finds arrive through mDevsListener.
        if (type == ConnectivityMgr.ConnectivityType.WIFI) {
            DlnaApiBu.api().devs().search();
        }
    }

    public void requestScence() {
        // Only scene and device carry values of their own; every other field is the string "0".
        MtopMemberSceneReq req = new MtopMemberSceneReq();
        req.scene = "play_tv";
        req.device = "6";
        req.ytid = "0";
        req.videoId = "0";
        req.channel = "0";
        req.psid = "0";
        req.mediaId = "0";
        req.platform = "0";
        req.uid = "0";
        req.mediaType = "0";
        // The reply goes to mSenceListener, and onDestroyView cancels the request if it is still
        // pending.
        SupportApiBu.api().mtop().sendReq(req, MtopMemberSceneResp.class, mSenceListener);
    }

    private class DevItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DevItemHolder(ViewGroup itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            Client dev = null;
            // A position is taken only when the fragment still has its view and the player offers
            // a DLNA operator; getAdapterPosition returns -1 (NO_POSITION) during layout changes,
            // hence the range check.
            if (stat().haveView() && mPluginFullScreenPlay != null && mPluginFullScreenPlay.getDLNAOperate() != null) {
                int posi = getAdapterPosition();
                if (posi >= 0 && posi < mDevs.size()) {
                    dev = mDevs.get(posi);
                }
            }
            // The device must still be in the DLNA service's current list; otherwise, including
            // when dev is null, it is parked in mPendingDev and a fresh search starts.
            if (dev != null && DlnaApiBu.api().devs().devs().contains(dev)) {
                mPluginFullScreenPlay.getDLNAOperate().startProjection(dev);
                if (mPluginFullScreenPlay != null) {
                    mPluginFullScreenPlay.hideFuncView();
                }
            } else {
                // A null dev clears any earlier pending device.
                mPendingDev = dev;
                handleDeviceRefresh();
            }
        }
    }

    /**
     * Shared by the adapter, the click handler and updateModel, which refills this same list in
     * place.
     */
    private List<Client> mDevs = new ArrayList<>();

    private RecyclerView.Adapter mAdapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(LegoApp.ctx())
                    .inflate(R.layout.full_func_dev_list_item, parent, false);
            RecyclerView.ViewHolder holder = new DevItemHolder(view);
            // The holder is the row's click listener, so onClick can find the device through
            // getAdapterPosition.
            view.setOnClickListener((DevItemHolder) holder);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Client dev = mDevs.get(position);
            // The row layout's root has to be a DlnaPopupItemView, or this cast fails.
            DlnaPopupItemView itemView = (DlnaPopupItemView) holder.itemView;
            itemView.setDev(dev);
        }

        @Override
        public int getItemCount() {
            return mDevs != null ? mDevs.size() : 0;
        }
    };

    private ConnectivityMgr.IConnectivityListener mConnListener = new ConnectivityMgr.IConnectivityListener() {
        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType type) {
            updateModel();
        }
    };

    private Runnable mSearchDevsRunalbe = new Runnable() {
        @Override
        public void run() {
            // Ends the searching state: the icon comes back and the title is hidden.
            mSearchIconView.setVisibility(View.VISIBLE);
            mSearchTitleView.setVisibility(View.INVISIBLE);
        }
    };

    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListener() {

        @Override
        public void onDevsChanged() {
            // updateModel runs first, so the list and views show the new devices before a pending
            // tap is completed.
            updateModel();

            // A pending device is projected to only once, because it is cleared before
            // startProjection runs.
            if (mPendingDev != null && DlnaApiBu.api().devs().devs().contains(mPendingDev)) {
                Client dev = mPendingDev;
                mPendingDev = null;
                mPluginFullScreenPlay.getDLNAOperate().startProjection(dev);
                if (mPluginFullScreenPlay != null) {
                    mPluginFullScreenPlay.hideFuncView();
                }
            }
        }
    };


    /**
     * 投屏场景挂参
     */
    private MtopPublic.IMtopListener<MtopMemberSceneResp> mSenceListener = new MtopPublic.IMtopListener() {

        @Override
        public void onMtopSucc(MtopPublic.MtopBaseReq req, @NonNull final MtopPublic.IMtopDo result, MtopPublic.MtopDataSource src) {
            handleSceneResp(req, (MtopMemberSceneResp) result, src);
        }

        private void handleSceneResp(MtopPublic.MtopBaseReq req, @NonNull MtopMemberSceneResp result, MtopPublic.MtopDataSource src) {
            showScene(result);
        }


        @Override
        public void onMtopFailed(MtopPublic.MtopBaseReq mtopBaseReq, MtopPublic.MtopErr err) {
            showScene(null);
        }

        private void showScene(MtopMemberSceneResp result) {
            // A failed request or an empty content_list leaves the scene button unchanged; only
            // the first content item is considered.
            if(result==null||result.result.content_list.isEmpty())
                return;
            showSceneItem(result.result.content_list.get(0));
        }

        private void showSceneItem(ContentItemDo item) {
            // The do/while(false) lets each check break out early; text and tag are set only for a
            // shown H5 item whose data_ext has a valid caption and a valid URL under link.
            do {
                if (!item.show_content) {
                    break;
                }

                if (!item.content_type.equalsIgnoreCase("H5")) {
                    break;
                }

                if (null == item.data_ext || !StrUtil.isValidStr(item.data_ext.get("caption")) || !URLUtil
                        .isValidUrl(item.data_ext.get("link"))) {
                    break;
                }
                if(mProjSenceView!=null) {
                    String caption = item.data_ext.get("caption");
                    mProjSenceView.setText(caption);
                    String url = item.data_ext.get("link");
                    // The link is stored as the view's tag, which handleProjSence reads back on
                    // click.
                    mProjSenceView.setTag(url);
                }
            } while (false);
        }
    };
}
