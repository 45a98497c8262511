/*
 * Binds a title-style search result, showing its tag and title and opening its h5 link on click.
 * initData fills the views and installs the click listener. onItemClick opens the link and sends
 * tracking with the scm from getScmd. sendExposureUT uses the title view as the visibility probe,
 * under action activity.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultTitleInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

import java.util.Map;

public class HolderActivityManager extends BaseViewHolder {
    private TextView activity_title;
    private TextView activity_tag;
    private View convertView;

    public HolderActivityManager(View convertView) {
        super(convertView);
        this.convertView = convertView;

        activity_tag = (TextView)this.convertView.findViewById(R.id.activity_tag);
        activity_title = (TextView)this.convertView.findViewById(R.id.activity_title);
    }

    @Override
    public void initData(final SearchResultDataInfo searchResultDataInfo) {
        // Rebinding the same data, judged by toString, returns early so the views and listener
        // stay as they are.
        String ID = searchResultDataInfo.toString();
        if (!TextUtils.isEmpty(itemId) && itemId.equals(ID)) {
            return;
        }
        itemId = ID;
        // The data must be a SearchResultTitleInfo, or the cast throws.
        final SearchResultTitleInfo mSearchResultActivity = (SearchResultTitleInfo)searchResultDataInfo;

        // An empty tag or title hides that view, which also clears a value left from an earlier
        // bind of a recycled holder.
        if (!TextUtils.isEmpty(mSearchResultActivity.tag)) {
            activity_tag.setVisibility(View.VISIBLE);
            activity_tag.setText(mSearchResultActivity.tag);
        } else {
            activity_tag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mSearchResultActivity.title)) {
            activity_title.setVisibility(View.VISIBLE);
            activity_title.setText(mSearchResultActivity.title);
        } else {
            activity_title.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each new bind, so a click always acts on the data of
                // the latest bind.
                onItemClick(mSearchResultActivity, "activity");
            }
        });
    }

    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> mQuery2) {
        getItemExposureUT(mActivity, searchResultState, searchResultDataInfo, mQuery2, activity_title, "activity");
    }

    @Override
    public String getScmd(SearchResultDataInfo info) {
        SearchResultTitleInfo videoInfo = (SearchResultTitleInfo)info;
        StringBuilder scmBuilder = new StringBuilder();
        // Gives url_ plus the link, or an empty string when h5_url is empty; for example, h5_url x
        // gives url_x.
        if (!TextUtils.isEmpty(videoInfo.h5_url)) {
            scmBuilder.append("url_").append(videoInfo.h5_url);
        }
        return scmBuilder.toString();
    }

    private void onItemClick(SearchResultTitleInfo activityInfo, String action) {
        // Without a network only a tip is shown; nothing opens and no tracking is sent.
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
        } else {
            SearchSdkUtil.openUri(mBaseActivity, activityInfo.h5_url);
            // The tracking entity is filled before addSearchFromArg reads it, with the link as
            // object_id and the title as object_title.
            activityInfo.mUTEntity.object_type = "4";
            activityInfo.mUTEntity.object_id = activityInfo.h5_url;
            activityInfo.mUTEntity.isplay = "3";
            activityInfo.mUTEntity.object_title = activityInfo.title;
            SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(activityInfo), activityInfo.mUTEntity);
        }
    }
}
