/*
 * Shows and hides a casting control fragment inside the player's lazily inflated layer, and routes
 * that fragment's callbacks to a DlnaContract presenter. show and hide drive setProjPanelVisible,
 * which puts a PlayerProjCtrlFragment2 into the container through the activity's support fragment
 * manager, or takes it out again. The fragment calls back through mProjPlugin2, and a definition
 * pick either opens the presenter's full-screen list or a ProjDefinitionsPopup whose listener maps
 * the chosen label to a stream type. setPresenter must run before any callback fires, since every
 * callback uses the presenter without a null check.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.playerservice.data.StreamTypeUtil;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.definition.ProjDefinitionsPopup;
import com.yunos.tvhelper.ui.bridge.playerprojctrl.PlayerProjCtrlFragment2;

import java.util.List;

public class DlnaControlPanel extends LazyInflatedView implements DlnaContract.View {

    private DlnaContract.Presenter dlnaPresenter;

    private PlayerProjCtrlFragment2 mProjCtrlFragment;

    private ProjDefinitionsPopup definitionPopup;

    private FragmentActivity mActivity;

    private PlayerContext mPlayerContext;

    private UiBridgeDef.IPlayerProjPlugin2 mProjPlugin2 = new UiBridgeDef.IPlayerProjPlugin2() {
        @Override
        public void onProjDefinitionPicker() {
            // A picker opens unless the list holds exactly one entry, "本地"; a null list still
            // passes this check and opens a picker.
            if (dlnaPresenter.getDefinitionList() == null || !(dlnaPresenter.getDefinitionList().size() == 1 && dlnaPresenter.getDefinitionList().get(0).equals("本地"))) {
                // A non-zero screen state lets the presenter show its own full-screen list, while
                // state 0 uses a popup whose caller is the hosting activity.
                if(ModeManager.getCurrentScreenState(mPlayerContext) != 0){
                    dlnaPresenter.onShowFullScreenDefinition();
                }else{
                    // A new popup is built on each pick and kept in definitionPopup so that
                    // dismissDefinitionPopup can close it later.
                    definitionPopup = new ProjDefinitionsPopup(mProjDefinitionListener);
                    definitionPopup.setCaller((Activity) getContext());
                    definitionPopup.prepare();
                    definitionPopup.showAsPopup();
                }
            }
        }

        @Override
        public void onProjDevPicker() {
            dlnaPresenter.onShowFullScreenDevList();
        }

        @Override
        public void onCloseProjPanel() {
            // The presenter is told first, then the fragment is removed and the popup reference
            // dropped.
            dlnaPresenter.onHideDlnaPanel();
            setProjPanelVisible(false);
            definitionPopup = null;
        }
    };

    /**
     * 投屏的清晰度的选择
     */
    private UiBridgeDef.IProjDefinitionsPickerListener mProjDefinitionListener = new UiBridgeDef.IProjDefinitionsPickerListener() {
        @Override
        public void onDefinitionSelected(int index) {
            // Picking the index that is already current does nothing.
            if (getCurrentDefinitionIdx() != index) {
                List<String> tmp = dlnaPresenter.getDefinitionList();

                if (tmp != null) {
                    // An index past the end of the list is ignored.
                    if (tmp.size() > index) {
                        String selectDef = tmp.get(index);
                        if (!selectDef.equals("本地")) {
                            int streamType = StreamTypeUtil.getStreamType(selectDef);
                            // "杜比影音" and "1080p" need the presenter to confirm the stream is
                            // available; for example, picking "1080p" without it calls
                            // goVipPayActivity and the quality is left unchanged.
                            if ((selectDef.equals("杜比影音") || selectDef.equals("1080p")) && !dlnaPresenter.haveQualityStream(streamType)) {
                                dlnaPresenter.goVipPayActivity();
                            } else {
                                dlnaPresenter.dlnaChangeQuality(streamType);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public List<String> getDefinitions() {
            return dlnaPresenter.getDefinitionList();
        }

        @Override
        public int getCurrentDefinitionIdx() {
            return dlnaPresenter.getCurrentDefinitionIndex();
        }
    };

    @Override
    public void setPresenter(DlnaContract.Presenter presenter) {
        setDlnaPresenter(presenter);
    }

    public DlnaControlPanel(PlayerContext context, ILMLayerManager<ViewGroup> layerManager, String id) {
        super(context.getActivity(), layerManager, id, R.layout.dlna_control_panel_container);
        // The host activity must be a FragmentActivity, or this cast throws ClassCastException.
        mActivity = (FragmentActivity) context.getActivity();
        mPlayerContext = context;
    }

    public void setDlnaPresenter(DlnaContract.Presenter presenter) {
        this.dlnaPresenter = presenter;
    }

    @Override
    protected void onInflate(View v) {
    }

    /**
     * 在show dlna的时候同时调用下投屏面板的展示与隐藏的操作
     */
    @Override
    public void show() {
        super.show();
        setProjPanelVisible(true);
    }

    @Override
    public void hide() {
        // super.hide runs only once the view is inflated, but the fragment is removed either way.
        if (isInflated) {
            super.hide();
        }
        setProjPanelVisible(false);
    }

    /**
     * 设置投屏面板的展示与隐藏
     */
    private void setProjPanelVisible(boolean visible) {
        // Activity 已结束或销毁时不操作 fragment
        if (mActivity == null || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return;
        }

        if (visible) {// 显示投屏面板
            if(ModeManager.isFullScreen(mPlayerContext)){
                // Full-screen or half-screen mode is fixed when the fragment is created, so a mode
                // change needs another show to rebuild it.
                mProjCtrlFragment = PlayerProjCtrlFragment2.create(true);
            }else{
                mProjCtrlFragment = PlayerProjCtrlFragment2.create(false);
            }
            mProjCtrlFragment.setPlugin(mProjPlugin2);

            // replace swaps out any fragment already in the container, and commitAllowingStateLoss
            // lets the commit go through even after the activity's state has been saved.
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.dlna_control_panel_container, mProjCtrlFragment)
                    .commitAllowingStateLoss();
        } else {
            if (mProjCtrlFragment != null) {
                // The view is hidden right away because the removal commit runs asynchronously.
                if (mProjCtrlFragment.stat().haveView()) {
                    mProjCtrlFragment.view().setVisibility(View.GONE);
                }
                mActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(mProjCtrlFragment)
                        .commitAllowingStateLoss();
                mProjCtrlFragment = null;
                definitionPopup = null;

            } else {
                // With no tracked fragment, whatever fragment sits in the container is looked up
                // and removed instead.
                PlayerProjCtrlFragment2 tmpFragment = (PlayerProjCtrlFragment2) mActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.dlna_control_panel_container);
                if (tmpFragment != null) {
                    mActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .remove(tmpFragment)
                            .commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * Volume calls do nothing while no fragment is shown.
     */
    public void volumeUp() {
        if (mProjCtrlFragment != null) {
            mProjCtrlFragment.volumeUp(true);
        }
    }


    public void volumeDown() {
        if (mProjCtrlFragment != null) {
            mProjCtrlFragment.volumeDown(true);
        }

    }

    public void dismissDefinitionPopup() {
        if (definitionPopup != null) {
            definitionPopup.dismissIf();
        }
    }

    /**
     * The panel is shown again only when the player is in DLNA mode.
     */
    public void showProjPanelIfDlna() {
        if(mPlayerContext != null && ModeManager.isDlna(mPlayerContext)) {
            setProjPanelVisible(true);
        }
    }

}
