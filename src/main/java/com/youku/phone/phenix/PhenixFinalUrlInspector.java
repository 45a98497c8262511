/*
 * Lets TUrlImageView get its final load URL from PhenixUtil.getFinalImageUrl, given the URL and
 * the view's width and height.
 */
package com.youku.phone.phenix;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class PhenixFinalUrlInspector implements TUrlImageView.FinalUrlInspector{

    @Override
    public String inspectFinalUrl(String url, int width, int height) {
        return PhenixUtil.getInstance.getFinalImageUrl(url, width, height);
    }
}
