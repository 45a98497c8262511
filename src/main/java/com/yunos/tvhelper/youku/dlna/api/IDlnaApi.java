package com.yunos.tvhelper.youku.dlna.api;

/**
 * What the dlna bundle offers: device search, recent devices, projection, its trigger and the
 * per-device branding.
 */
public interface IDlnaApi {

    DlnaPublic.IDlnaTrigger tigger();

    DlnaPublic.IDlnaDevs devs();

    DlnaPublic.IDlnaRecentDevs recentDevs();

    DlnaPublic.IDlnaProj proj();

    DlnaPublic.IDlnaBranding branding();
}
