/*
 * Renders an episode-picker grid of square SeriesTextView cells from the series list of a
 * PageData, with each cell sized by the cellWidth given at construction. setPageData and
 * setHistoryVid only store their values and do not notify the list, so new values appear only
 * after the caller triggers a refresh. An in-app episode whose videoid equals historyVid gets a
 * distinct marker. Other-site episodes are colored by whether they carry a URL.
 */
package com.renvomex.searchsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.renvomex.searchsdk.data.PageData;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.view.SeriesTextView;
import com.youku.pad.R;

public class SeriesGridBAdapter extends BaseAdapter{

    protected Context context = null;

    // 选集数据源
    private PageData mPageData = null;

    protected LayoutInflater inflater = null;

    private String historyVid;
    private int cellWidth;

    /**
     * cellWidth is used as both the width and the height of every cell.
     */
    public SeriesGridBAdapter(Context context,int cellWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cellWidth = cellWidth;
    }

    public void setHistoryVid(String historyVid) {
        this.historyVid = historyVid;
    }

    @Override
    public int getCount() {
        if(mPageData != null && mPageData.serisesList != null){
            return mPageData.serisesList.size() ;
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if(mPageData != null && mPageData.serisesList != null){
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
        SeriesGridHolder holder = null;
        if (convertView == null) {
            holder = new SeriesGridHolder();
            holder.seriesTextView = new SeriesTextView(context);
            convertView = holder.seriesTextView;
            AbsListView.LayoutParams params  = new AbsListView.LayoutParams(cellWidth,cellWidth);
            holder.seriesTextView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (SeriesGridHolder) convertView.getTag();
        }

        // The list is read without a null check. This holds because getCount returns 0 until
        // setPageData supplies a non-null list, so getView is not called before then.
        final SeriesItem item = mPageData.serisesList.get(position);
        if(!TextUtils.isEmpty(item.videoid)){// 优酷站内
            // The watched episode shows a marker (null text, mode 2) in place of its stage label,
            // and tag_type is passed as 0.
            if(!TextUtils.isEmpty(historyVid) && item.videoid.equals(historyVid)){
                holder.seriesTextView.setSeriesText(null, 2, 0);
            }else{
                holder.seriesTextView.setTextColor(context.getResources().getColor(R.color.color_9));
                holder.seriesTextView.setSeriesText(item.show_videostage, 0, item.tag_type);
            }
        }else{// 其他站点
            // Other-site episodes are never matched against historyVid; only the presence of a URL
            // picks their text color.
            if(TextUtils.isEmpty(item.url)){// 灰色
                holder.seriesTextView.setTextColor(context.getResources().getColor(R.color.color_c));
            }else{// 可点击
                holder.seriesTextView.setTextColor(context.getResources().getColor(R.color.color_3));
            }
            holder.seriesTextView.setSeriesText(item.show_videostage, 0, item.tag_type);
        }
        // The background color is set on every bind, so recycled cells share one background.
        holder.seriesTextView.setBgColor(0xcc000000);

        return holder.seriesTextView;
    }

    /**
     * 数据填充
     * @param pageData
     */
    public void setPageData(PageData pageData){
        mPageData = pageData;
    }

    class SeriesGridHolder {
        SeriesTextView seriesTextView;
    }
}
