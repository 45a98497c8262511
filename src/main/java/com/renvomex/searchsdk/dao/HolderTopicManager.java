/*
 * Shows a search result's topics as colored chips in a FlowLayout and opens a topic's url when its
 * title is tapped. initData rebuilds the chips in topic order, and sendExposureUT relies on that
 * order by pairing the i-th child with the i-th topic. Both exposure and click tracking use
 * getScmd's topicdetail_ key.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultTopic;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.FlowLayout;
import com.youku.pad.R;

import java.util.Map;

public class HolderTopicManager extends BaseViewHolder {
    private FlowLayout soku_item_topics;

    public HolderTopicManager(View convertView) {
        super(convertView);
        soku_item_topics = (FlowLayout) convertView.findViewById(R.id.soku_item_topics);
    }

    /**
     * Child i is taken to be the chip for mTopics[i], which matches because initData adds chips in
     * list order. screen_num is copied from the section onto each topic before reporting.
     */
    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> spm) {
        SearchResultTopic mSearchResultTopic = (SearchResultTopic) searchResultDataInfo;
        if (soku_item_topics != null) {
            final int childCount = soku_item_topics.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = soku_item_topics.getChildAt(i);
                if (view != null) {
                    View child = view.findViewById(R.id.topic_item_title);
                    SearchResultTopic element = mSearchResultTopic.mTopics.get(i);
                    element.mUTEntity.screen_num = mSearchResultTopic.mUTEntity.screen_num;
                    getItemExposureUT(activity, searchResultState, element, spm, child, "title");
                }
            }
        }
    }

    /**
     * The flow layout's parent is passed as the container for the visibility check. The check is
     * keyed by the topic's toString plus "title", and after a report that key is added to
     * state.keywords.
     */
    public void getItemExposureUT(Activity activity, SearchResultState state, final SearchResultTopic result, Map<String, StringBuilder> spm, View child, String arg) {
        ViewGroup parent = (ViewGroup) soku_item_topics.getParent();
        String keyWord = result.toString() + "title";
        if (isCompareHorizontalExposure(parent, state, child, keyWord)) {
            ExposureTracker.appendSpm(activity, spm, result, arg);
            ExposureTracker.appendTrackInfo(spm, result.mUTEntity);
            ExposureTracker.appendScm(spm, result, getScmd(result));
            state.keywords.add(keyWord);
        }
    }

    /**
     * For example, a topic with id 42 gives topicdetail_42. This overload takes a
     * SearchResultTopic, so calls here with a topic argument resolve to it.
     */
    public String getScmd(SearchResultTopic topic) {
        StringBuilder sb = new StringBuilder();
        sb.append("topicdetail_").append(topic.id);
        return sb.toString();
    }

    @Override
    public void initData(SearchResultDataInfo mSearchResultDataInfo) {
        String temp = mSearchResultDataInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(temp)) {
            itemId = temp;
            final SearchResultTopic mSearchResultTopic = (SearchResultTopic) mSearchResultDataInfo;
            // Chips of a previously bound item are removed before the new item's chips are built.
            soku_item_topics.removeAllViews();
            // The FlowLayout's row number is set to 2 before the chips are added.
            soku_item_topics.setRowNum(2);
            int size = mSearchResultTopic.mTopics.size();
            for (int i = 0; i < size; i++) {
                final SearchResultTopic topic = mSearchResultTopic.mTopics.get(i);
                View convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_topic_item, null, false);
                convertView.setBackgroundColor(topic.bgColor);
                soku_item_topics.addView(convertView);

                final TextView topic_item_title = (TextView) convertView.findViewById(R.id.topic_item_title);
                // The same drawable is placed on both the left and right of the title.
                topic_item_title.setCompoundDrawables(topic.drawable, null, topic.drawable, null);
                topic_item_title.setTextColor(topic.textColor);
                topic_item_title.setText(topic.mHighlightTitle);

                topic_item_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick("title", topic);
                    }
                });

            }
        }
    }

    /**
     * Runs only when checkClickEvent returns true. The url opens first; then object_type 4, the
     * url as object_id and an isplay of 12 are written to the topic's entity and reported.
     */
    protected void onItemClick(String action, SearchResultTopic topic) {
        if (SearchSdkUtil.checkClickEvent()) {
            SearchSdkUtil.openUri(mBaseActivity, topic.url);

            topic.mUTEntity.object_type = "4";
            topic.mUTEntity.object_id = topic.url;
            topic.mUTEntity.isplay = "12";
            topic.mUTEntity.object_title = topic.title;
            SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(topic), topic.mUTEntity);
        }
    }
}
