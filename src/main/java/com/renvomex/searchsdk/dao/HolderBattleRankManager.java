/*
 * Binds one ranked user card from a SearchResultUserInfo: avatar, display name and an optional
 * subtitle. Tapping the card opens the user's h5_url and sends a tracking event. initData fills
 * the views once per distinct item, and both the card body and its "more" view go to onItemClick
 * with the type "vote". onItemClick fills the item's own mUTEntity in place and then sends it with
 * the "url_" command built by getScmd.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultUserInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderBattleRankManager extends BaseViewHolder {


    private RelativeLayout soku_item_b_battle_layout = null;
    private SokuCircleImageView soku_item_b_battle_img = null;
    private TextView soku_item_b_battle_username = null;
    private TextView soku_item_b_battle_subtitle = null;
    private TextView soku_item_b_battle_more = null;

    public HolderBattleRankManager(View v) {
        super(v);

        // Views are looked up once here and only written to in initData, so the inflated layout
        // has to contain all five ids.
        soku_item_b_battle_layout = (RelativeLayout) v.findViewById(R.id.soku_item_b_battle_layout);
        soku_item_b_battle_img = (SokuCircleImageView) v.findViewById(R.id.soku_item_b_battle_img);
        soku_item_b_battle_username = (TextView) v.findViewById(R.id.soku_item_b_battle_username);
        soku_item_b_battle_subtitle = (TextView) v.findViewById(R.id.soku_item_b_battle_subtitle);
        soku_item_b_battle_more = (TextView) v.findViewById(R.id.soku_item_b_battle_more);
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        String newItemId = data.toString();
        // The item's toString() text is its key. When it matches the last bound key the whole bind
        // is skipped, listeners included, so showing the same item again reloads nothing.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;
            // This holder handles only SearchResultUserInfo data; any other type fails on this
            // cast.
            final SearchResultUserInfo mSearchResultBattleRank = (SearchResultUserInfo) data;
            ImageLoader.load2(mSearchResultBattleRank.user_face, soku_item_b_battle_img);
            // styledName takes precedence over user_name. When both are empty, the name view is
            // cleared.
            if (!TextUtils.isEmpty(mSearchResultBattleRank.styledName)) {
                soku_item_b_battle_username.setText(mSearchResultBattleRank.styledName);
            } else if (!TextUtils.isEmpty(mSearchResultBattleRank.user_name)) {
                soku_item_b_battle_username.setText(mSearchResultBattleRank.user_name);
            } else {
                soku_item_b_battle_username.setText("");
            }
            // GONE rather than INVISIBLE, so an empty subtitle gives up its space in the row.
            if (!TextUtils.isEmpty(mSearchResultBattleRank.userSubtitle)) {
                soku_item_b_battle_subtitle.setVisibility(View.VISIBLE);
                soku_item_b_battle_subtitle.setText(mSearchResultBattleRank.userSubtitle);
            } else {
                soku_item_b_battle_subtitle.setVisibility(View.GONE);
            }

            soku_item_b_battle_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick("vote", mSearchResultBattleRank);
                }
            });

            soku_item_b_battle_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick("vote", mSearchResultBattleRank);
                }
            });
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo data, SearchResultState state, Map<String, StringBuilder> allSpmUrl) {
        // Exposure is reported against the avatar view, with the same "vote" type that clicks use.
        getItemExposureUT(activity, state, data, allSpmUrl, soku_item_b_battle_img, "vote");
    }


    @Override
    public String getScmd(SearchResultDataInfo data) {
        SearchResultUserInfo mSearchResultBattleRank = (SearchResultUserInfo) data;
        StringBuilder scmd = new StringBuilder();
        // A null h5_url gives "url_null", because StringBuilder appends a null String as that
        // text.
        scmd.append("url_")
                .append(mSearchResultBattleRank.h5_url);
        return scmd.toString();
    }

    protected void onItemClick(String type, final SearchResultUserInfo info) {
        // Unless SearchSdkUtil.checkClickEvent() returns true, nothing happens, not even tracking.
        if (SearchSdkUtil.checkClickEvent()) {
            SearchSdkUtil.openUri(mBaseActivity, info.h5_url);

            info.mUTEntity.object_type = "27";
            try {
                // A null URL becomes an empty id; otherwise the URL is form-encoded, so "a b/c"
                // becomes "a+b%2Fc".
                info.mUTEntity.object_id = info.h5_url == null ? "" : URLEncoder.encode(info.h5_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            info.mUTEntity.isplay = "12";
            info.mUTEntity.object_title = info.user_name;
            // This runs after openUri, with the entity fields set just above. object_title is
            // user_name even when the card showed styledName.
            SearchUtArgs.addSearchFromArg(mBaseActivity, type, getScmd(info), info.mUTEntity);
        }
    }
}
