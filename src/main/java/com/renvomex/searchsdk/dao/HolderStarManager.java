/*
 * Binds one star (person) search result into a recycled row view: avatar, optionally highlighted
 * name, feature and description lines, plus a nested title-more holder that shares the same root
 * view. initData fills the views and wires the avatar and whole-row click listeners to
 * onItemClick. onItemClick either opens the star's H5 page or launches the person detail activity,
 * and records a tracking event either way. getScmd builds the tracking key that both the click
 * tracking and the base class's exposure reporting use.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.PersonDirectMoreActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultStar;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderStarManager extends BaseViewHolder {

    private RelativeLayout person_item_layout;
    private SokuCircleImageView person_img;
    private TextView person_name;
    private TextView person_feature;
    private TextView person_desc;
    private TextView person_go;

    /**
     * Built on the same convertView as this holder, so it binds the more-link part of this row;
     * setCid keeps its cid in step with this holder's.
     */
    private HolderTitleMoreManager mHolderTitleMoreManager;
    int dp2 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_2);
    int dp5 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_5);
    int dp11 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_11);
    int dp16 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_16);

    public HolderStarManager(View convertView) {
        super(convertView);
        person_item_layout = (RelativeLayout) convertView.findViewById(R.id.soku_item_b_person_layout);
        person_img = (SokuCircleImageView) convertView.findViewById(R.id.soku_item_b_person_avatar);
        person_name = (TextView) convertView.findViewById(R.id.soku_item_b_person_name);
        person_feature = (TextView) convertView.findViewById(R.id.soku_item_b_person_feature);
        person_desc = (TextView) convertView.findViewById(R.id.soku_item_b_person_desc);
        person_go = (TextView) convertView.findViewById(R.id.tv_more);

        mHolderTitleMoreManager = new HolderTitleMoreManager(convertView);
        mHolderTitleMoreManager.cid = cid;
    }

    /**
     * The constructor copies cid into the nested holder only once, so later changes must go
     * through here to keep both holders reporting the same value.
     */
    public void setCid(String cid) {
        this.cid = cid;
        mHolderTitleMoreManager.cid = cid;
    }

    @Override
    public void initData(SearchResultDataInfo mSearchResultDataInfo) {
        if (mSearchResultDataInfo != null) {
            String sid = mSearchResultDataInfo.toString();
            // Rebinding is skipped when the data's toString matches the last bound item, so a
            // recycled row shown again with the same result keeps its views and listeners
            // untouched.
            if (TextUtils.isEmpty(itemId) || !itemId.equals(sid)) {// 复用
                itemId = sid;
                // The caller must pass a SearchResultStar here; any other SearchResultDataInfo
                // subtype throws ClassCastException.
                final SearchResultStar mSearchResultStar = (SearchResultStar) mSearchResultDataInfo;
                ImageLoader.load2(mSearchResultStar.user_face, person_img);
                person_img.setBackgroundColor(StyleUtil.getInstance().getDefaultStyle().commonStyle.mBgColor);
                if (!TextUtils.isEmpty(mSearchResultStar.user_name)) {
                    person_name.setVisibility(View.VISIBLE);
                    // With highlight words present, the name is shown highlighted; otherwise the
                    // plain user_name is shown.
                    if (!TextUtils.isEmpty(mSearchResultStar.mHighlightWords)) {
                        if (TextUtils.isEmpty(mSearchResultStar.mHighlightTitle)) {
                            // The highlighted text is cached on the data object, so later binds of
                            // the same result reuse it instead of highlighting again.
                            mSearchResultStar.mHighlightTitle = SearchSdkUtil.highlightKeywords(mSearchResultStar.user_name, mSearchResultStar.mHighlightWords, ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
                        }
                        person_name.setText(mSearchResultStar.mHighlightTitle);
                    } else {
                        person_name.setText(mSearchResultStar.user_name);
                    }
                } else {
                    person_name.setVisibility(View.GONE);
                }
                // Empty feature or description hides the line with GONE, so the layout closes the
                // gap instead of leaving blank space.
                if (!TextUtils.isEmpty(mSearchResultStar.feature)) {
                    person_feature.setVisibility(View.VISIBLE);
                    person_feature.setText(mSearchResultStar.feature);
                } else {
                    person_feature.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mSearchResultStar.desc)) {
                    person_desc.setVisibility(View.VISIBLE);
                    person_desc.setText(mSearchResultStar.desc);
                } else {
                    person_desc.setVisibility(View.GONE);
                }

                mHolderTitleMoreManager.initData(mSearchResultStar.mSearchResultMore);

                // The avatar and the rest of the row report different event ids ("starpicture" vs
                // "name") but take the same action.
                person_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultStar, "starpicture", mSearchResultStar.user_name);
                    }
                });
                person_item_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultStar, "name", mSearchResultStar.user_name);
                    }
                });
            }
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo info,
                               SearchResultState mSearchResultState, Map<String, StringBuilder> printedUt) {
        // Only the avatar is reported for exposure, under the same "starpicture" id its click
        // uses.
        getItemExposureUT(activity, mSearchResultState, info, printedUt, person_img, "starpicture");
    }

    @Override
    public String getScmd(SearchResultDataInfo info) {
        // Priority is circle_id, then h5_url, then user_id; for example an empty circle_id with
        // h5_url "abc" gives "url_abc".
        SearchResultStar resultStar = (SearchResultStar) info;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(resultStar.circle_id)) {
            sb.append("Starcircle_").append(resultStar.circle_id);
        } else if (!TextUtils.isEmpty(resultStar.h5_url)) {
            sb.append("url_").append(resultStar.h5_url);
        } else {
            sb.append("star_").append(resultStar.user_id);
        }
        return sb.toString();
    }

    private void onItemClick(SearchResultStar mSearchResultStar, String eventId, String object_title) {
        // Nothing happens, not even tracking, unless SearchSdkUtil.checkClickEvent() lets the
        // click through.
        if (SearchSdkUtil.checkClickEvent()) {
            if (!TextUtils.isEmpty(mSearchResultStar.h5_url)) {
                SearchSdkUtil.openNoDownloadResult(mBaseActivity, mSearchResultStar.h5_url);

                // With an H5 link the tracking entity is tagged with object type "4" and the
                // URL-encoded link as its id before the event is sent.
                mSearchResultStar.mUTEntity.object_type = "4";
                // If encoding throws, object_id keeps whatever value it had before.
                try {
                    mSearchResultStar.mUTEntity.object_id = URLEncoder.encode(
                            mSearchResultStar.h5_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                mSearchResultStar.mUTEntity.object_title = object_title;
                mSearchResultStar.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, eventId,
                        getScmd(mSearchResultStar), mSearchResultStar.mUTEntity);
            } else {
                // Without an H5 link, the tracking event is recorded first and then the person
                // detail page opens for user_id.
                mSearchResultStar.mUTEntity.object_title = object_title;
                mSearchResultStar.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, eventId, getScmd(mSearchResultStar), mSearchResultStar.mUTEntity);
                PersonDirectMoreActivity.launch(mBaseActivity, mSearchResultStar.user_id);
            }
        }
    }
}
