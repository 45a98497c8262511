/*
 * Binds a search-result user card with an avatar, a name that can carry highlighted keywords, and
 * an optional brief line. initData skips rebinding when the item's string matches itemId, the same
 * guard the other holders use. Exposure is reported on the avatar view under the "avatar" template
 * through the inherited getItemExposureUT, and getScmd builds the "ichannel_" key for this card.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultUserInfo2;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.util.Map;

public class HolderPgcManager extends BaseViewHolder {

    private RelativeLayout soku_item_b_pgc_layout = null;
    private SokuCircleImageView soku_item_b_pgc_img = null;
    private TextView soku_item_b_pgc_username = null;
    private TextView soku_item_b_pgc_subtitle = null;
    private TextView soku_item_b_pgc_more = null;
    private TextView soku_item_b_video_desc = null;

    public HolderPgcManager(View convertView) {
        super(convertView);

        soku_item_b_pgc_layout = (RelativeLayout)convertView.findViewById(R.id.soku_item_b_pgc_layout);
        soku_item_b_pgc_img = (SokuCircleImageView)convertView.findViewById(R.id.soku_item_b_pgc_img);
        soku_item_b_pgc_username = (TextView)convertView.findViewById(R.id.soku_item_b_pgc_username);
        soku_item_b_pgc_subtitle = (TextView)convertView.findViewById(R.id.soku_item_b_pgc_subtitle);
        soku_item_b_video_desc = (TextView)convertView.findViewById(R.id.soku_item_b_video_desc);
        soku_item_b_pgc_more = (TextView)convertView.findViewById(R.id.soku_item_b_pgc_more);
        // The "more" view gets a jump icon sized soku_size_9 square, tinted white with SRC_ATOP
        // and placed on its right with a soku_size_6 gap. This is set once here, not per bind.
        soku_item_b_pgc_more.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
        Drawable dr = StyleUtil.loadDrawable(mBaseActivity.getResources(), null, R.drawable.soku_b_jump_more, R.dimen.soku_size_9, R.dimen.soku_size_9);
        dr.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        soku_item_b_pgc_more.setCompoundDrawables(null, null, dr, null);
    }

    @Override
    public void initData(final SearchResultDataInfo info) {
        String id = info.toString();
        if(TextUtils.isEmpty(itemId) || !itemId.equals(id)){
            itemId = id;
            final SearchResultUserInfo2 userInfo = (SearchResultUserInfo2)info;

            //组装数据
            ImageLoader.load2(userInfo.user_face, soku_item_b_pgc_img);
            // An empty user_name clears the name text.
            if (!TextUtils.isEmpty(userInfo.user_name)) {
                // The highlighted name is built once and cached on the data object. Later binds
                // reuse mHighlightTitle even if mHighlightWords has changed. Keywords are split on
                // commas and colored with the default style's highlight color.
                if (!TextUtils.isEmpty(userInfo.mHighlightWords)) {
                    if (TextUtils.isEmpty(userInfo.mHighlightTitle)) {
                        userInfo.mHighlightTitle = SearchSdkUtil.highlightKeywords(userInfo.user_name, userInfo.mHighlightWords, ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
                    }
                    soku_item_b_pgc_username.setText(userInfo.mHighlightTitle);
                } else {
                    soku_item_b_pgc_username.setText(userInfo.user_name);
                }
            } else {
                soku_item_b_pgc_username.setText("");
            }

            // GONE rather than INVISIBLE, so an empty brief frees its space.
            if (!TextUtils.isEmpty(userInfo.userBrief)) {
                soku_item_b_pgc_subtitle.setVisibility(View.VISIBLE);
                soku_item_b_pgc_subtitle.setText(userInfo.userBrief);
            } else {
                soku_item_b_pgc_subtitle.setVisibility(View.GONE);
            }

            // Hidden on every bind regardless of data.
            soku_item_b_pgc_more.setVisibility(View.GONE);

            soku_item_b_pgc_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            soku_item_b_pgc_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo info, SearchResultState state, Map<String, StringBuilder> args) {
        // Passes the avatar as the view whose visibility decides exposure.
        getItemExposureUT(mActivity, state, info, args, soku_item_b_pgc_img, "avatar");
    }

    @Override
    public String getScmd(SearchResultDataInfo info) {
        SearchResultUserInfo2 userInfo = (SearchResultUserInfo2)info;
        StringBuilder sb = new StringBuilder();
        sb.append("ichannel_").append(userInfo.user_id);
        return sb.toString();
    }
}
