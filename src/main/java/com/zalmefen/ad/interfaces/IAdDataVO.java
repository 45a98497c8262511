package com.zalmefen.ad.interfaces;

import org.openad.constants.IOpenAdContants;

/**
 * The data of an interactive ad: its video, its H5 page (address or content), its length and
 * the interface the page speaks.
 */
public interface IAdDataVO {

    String getVideoAdAssetURL();

    String getHTML5AdAssetURL();

    String getHTML5AdContent();

    double getVideoAdDuration();

    IOpenAdContants.ApiFramework getApiFramework();
}
