/*
 * Bundle entry point for the DLNA business layer. onBundleCreate builds six singletons,
 * onBundleDestroy frees them in reverse order, and the IDlnaApi accessors return those singletons
 * through their getInst calls.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.IDlnaApi;
import com.yunos.tvhelper.youku.dlna.biz.branding.DlnaBranding;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaRecentDevs;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;
import com.yunos.tvhelper.youku.dlna.biz.proj.DlnaProjMgr;
import com.yunos.tvhelper.youku.dlna.biz.trigger.DlnaTrigger;

class DlnaBizBu extends LegoBundle implements IDlnaApi {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        // Accessors return usable instances only between create and destroy; DlnaBranding.getInst,
        // for one, asserts that its instance exists.
        DlnaTrigger.createInst();
        DlnaEntry.createInst();
        DlnaProjMgr.createInst();
        DlnaDevs.createInst();
        DlnaRecentDevs.createInst();
        DlnaBranding.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        // Frees in the exact reverse of creation order, so each singleton is freed before every
        // singleton created ahead of it.
        DlnaBranding.freeInstIf();
        DlnaRecentDevs.freeInstIf();
        DlnaDevs.freeInstIf();
        DlnaProjMgr.freeInstIf();
        DlnaEntry.freeInstIf();
        DlnaTrigger.freeInstIf();
    }

    @Override
    public DlnaPublic.IDlnaTrigger tigger() {
        return DlnaTrigger.getInst();
    }

    @Override
    public DlnaPublic.IDlnaDevs devs() {
        return DlnaDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaRecentDevs recentDevs() {
        return DlnaRecentDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaProj proj() {
        return DlnaProjMgr.getInst();
    }

    @Override
    public DlnaPublic.IDlnaBranding branding() {
        return DlnaBranding.getInst();
    }

}
