/*
 * Shows one full-width promotional poster for a SearchResultVideoInfo, with an optional top-right
 * badge, and opens the item's playurl when tapped. The constructor fixes the poster size from the
 * screen width. initData binds the image and the listener once per distinct item. onItemClick
 * opens the URL, fills the item's mUTEntity and sends a tracking event whose command comes from
 * getScmd.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultVideoInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderBigSpreadManager extends BaseViewHolder {
    private View convertView;
    private SokuImageView image;

    public HolderBigSpreadManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        image = (SokuImageView) this.convertView.findViewById(R.id.image);
        int width = SearchSdkUtil.getScreenWidth(mBaseActivity);
        // The height keeps a 750:440 ratio to the screen width and multiplies before dividing, so
        // integer precision is kept: a 1080 px screen gives 1080 * 440 / 750 = 633 px.
        image.setLayoutParams(new AbsListView.LayoutParams(width, width * 440 / 750));
    }

    @Override
    public void initData(final SearchResultDataInfo data) {
        String newItemId = data.toString();
        // Rebinding, and so reloading the image, happens only when the item's toString() key
        // differs from the last one bound.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;
            final SearchResultVideoInfo mSearchResultBigSpread = (SearchResultVideoInfo) data;
            // The badge is cleared explicitly so that a reused holder does not keep the previous
            // item's badge.
            if (mSearchResultBigSpread.icon_upper_right != null) {
                image.setTopRight(mSearchResultBigSpread.icon_upper_right.display_name, mSearchResultBigSpread.icon_upper_right.icon_type);
            } else {
                image.clearTopRight();
            }
            ImageLoader.load2(mSearchResultBigSpread.thumburl, image);

            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(mSearchResultBigSpread, "poster");
                }
            });
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo data, SearchResultState state, Map<String, StringBuilder> allSpmUrl) {
        // Exposure is tied to the poster view, with the same "poster" type the click uses.
        getItemExposureUT(activity, state, data, allSpmUrl, image, "poster");
    }


    @Override
    public String getScmd(SearchResultDataInfo data) {
        SearchResultVideoInfo mSearchResultBigSpread = (SearchResultVideoInfo) data;
        StringBuilder scmd = new StringBuilder();
        // cmd takes precedence over playurl in the tracking command, although a click always opens
        // playurl. With both empty the result is "url_" followed by playurl as StringBuilder
        // renders it.
        if (!TextUtils.isEmpty(mSearchResultBigSpread.cmd)) {
            scmd.append("url_").append(mSearchResultBigSpread.cmd);
        } else {
            scmd.append("url_").append(mSearchResultBigSpread.playurl);
        }
        return scmd.toString();
    }


    /**
     * item点击处理
     */
    private void onItemClick(final SearchResultVideoInfo info, String type) {
        // With no network only a tip is shown; nothing is opened or tracked.
        if(!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        // An empty playurl makes the tap do nothing beyond the network check.
        if(!TextUtils.isEmpty(info.playurl)){
            SearchSdkUtil.openForResult(mBaseActivity, info.playurl);

            info.mUTEntity.object_type = "4";
            try {
                // The URL is form-encoded into object_id. Java requires every platform to support
                // UTF-8, so the empty catch is not reached in practice.
                info.mUTEntity.object_id = URLEncoder.encode(info.playurl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            info.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, type, getScmd(info), info.mUTEntity);
        }
    }
}
