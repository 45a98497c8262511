/*
 * Renders an episode list from a PageData in one of two row styles, chosen by the page's is_youku
 * flag: a poster card with title and play count, or a single VarietyTextView line. setPageData
 * fixes the style for all rows. getView builds each new row in that style and reuses rows through
 * a holder stored in the view tag. Each row's title joins the episode stage and the episode title.
 * In the card style, the episode whose videoid equals historyVid is highlighted.
 */
package com.renvomex.searchsdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.data.PageData;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.VarietyTextView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

public class SeriesListBAdapter extends BaseAdapter {
    protected BaseActivity context = null;
    private PageData mPageData = null;
    private String historyVid;
    private boolean isYouku;
    /**
     * The bottom padding and fixed height of text-style rows, read once from dimension resources
     * in the constructor.
     */
    private int dp10;
    private int dp55;

    public SeriesListBAdapter(BaseActivity context) {
        this.context = context;
        dp10 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_10);
        dp55 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_55);
    }

    public void setHistoryVid(String historyVid) {
        this.historyVid = historyVid;
    }

    @Override
    public int getCount() {
        if (mPageData != null && mPageData.serisesList != null) {
            return mPageData.serisesList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if (mPageData != null && mPageData.serisesList != null) {
            return mPageData.serisesList.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesListHolder holder = null;
        if (convertView == null) {
            holder = new SeriesListHolder();
            // isYouku is read when a row is created, and the holder fills only the fields of that
            // style; the other style's fields stay null.
            if (isYouku) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_program_b_variety, null);
                holder.posterImage = (SokuImageView) convertView.findViewById(R.id.item_program_b_variety_img);
                holder.posterImage.getLayoutParams().width = UiResources.getInstance().getThumbWidth();
                holder.posterImage.getLayoutParams().height = UiResources.getInstance().getThumbHeight();
                holder.titleView = (TextView) convertView.findViewById(R.id.item_program_b_variety_title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.item_program_b_variety_subtitle);
            } else {
                holder.soku_item_variety = new VarietyTextView(context);
                convertView = holder.soku_item_variety;
                // Text rows are full width and dp55 tall, with dp10 of bottom padding.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp55);
                holder.soku_item_variety.setLayoutParams(params);
                convertView.setPadding(0, 0, 0, dp10);
            }
            convertView.setTag(holder);
        } else {
            holder = (SeriesListHolder) convertView.getTag();
        }

        final SeriesItem item = mPageData.serisesList.get(position);
        // The title joins stage and title: stage "12" with title "Finale" gives "12 : Finale".
        // Either one alone is used as it is, and if both are empty the title stays null.
        String title = null;
        if (!TextUtils.isEmpty(item.show_videostage)) {
            if (!TextUtils.isEmpty(item.title)) {
                title = item.show_videostage + " : " + item.title;
            } else {
                title = item.show_videostage;
            }
        } else if (!TextUtils.isEmpty(item.title)) {
            title = item.title;
        }
        if (mPageData != null && mPageData.serisesList != null) {
            if (isYouku) {
                // The watched episode is found by comparing videoid with historyVid. Its title is
                // passed to highlightKeywords as both the text and the keyword, with the default
                // video highlight color.
                if (!TextUtils.isEmpty(historyVid) && !TextUtils.isEmpty(item.videoid)) {
                    if (historyVid.equals(item.videoid)) {
                        holder.titleView.setText(SearchSdkUtil.highlightKeywords(title, title, ",", StyleUtil
                                .getInstance().getDefaultStyle().videoStyle.mHighlightColor));
                    } else {
                        holder.titleView.setText(title);
                    }
                } else {
                    holder.titleView.setText(title);
                }

                // Tag type, image and play count are set on every bind, so a recycled card shows
                // only this item's values; an empty total_vv hides the subtitle.
                holder.posterImage.setTagType(item.tag_type);
                holder.posterImage.displayVideoImg(item.thumburl);
                if (!TextUtils.isEmpty(item.total_vv)) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(item.total_vv);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } else {
                holder.soku_item_variety.setVarietyText(title, 1, item.tag_type);
            }
        }
        return convertView;
    }

    /**
     * Also fixes the row style: is_youku equal to 1 selects the card layout. pageData must not be
     * null because is_youku is read from it, and no notifyDataSetChanged call is made here.
     */
    public void setPageData(PageData pageData) {
        mPageData = pageData;
        isYouku = (mPageData.is_youku == 1);
    }

    private class SeriesListHolder {
        //优酷站内
        SokuImageView posterImage;
        TextView titleView;
        TextView subtitle;
        // 其他站点
        VarietyTextView soku_item_variety;
    }
}
