package com.yunos.tvhelper.support.api;

/**
 * What the support bundle offers the other bundles: mtop requests, orange config and ut events.
 */
public interface ISupportApi {

    MtopPublic.IMtoper mtop();

    OrangePublic.IOrange orange();

    UtPublic.IUt ut();
}
