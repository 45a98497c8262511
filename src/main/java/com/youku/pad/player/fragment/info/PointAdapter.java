/*
 * List adapter for Point items. Each row shows the point's start value, divided by 1000 and
 * formatted, beside its trimmed title. Rows reuse a ViewHolder kept in the view's tag. The list
 * passed to the constructor is stored by reference.
 */
package com.youku.pad.player.fragment.info;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.util.DetailTipsUtil;
import com.youku.player.goplay.Point;

import java.util.ArrayList;

/**
 * 精彩看点适配器
 */
public class PointAdapter extends BaseAdapter {
    /**
     * Set only when the constructor gets a non-null context.
     */
    private LayoutInflater inflater = null;
    private ArrayList<Point> pointList = null;


    public PointAdapter(Context context, ArrayList<Point> points) {
        this.pointList = points;
        if(null != context)
            inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return pointList == null ? 0 : pointList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId do not look into the list; they return null and 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 文字缓冲的ViewHolder
     *
     */
    class ViewHolder {
        private TextView numText = null;
        private TextView descText = null;
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if(null != observer)
            super.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null or empty list, null is returned instead of a row view.
        if(null == pointList || 0 == pointList.size()) {
            convertView = null;
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied.
                convertView = inflater.inflate(R.layout.player_card_video_detail_desc_list_item, null);
                viewHolder.numText = (TextView) convertView.findViewById(R.id.num);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Point item = pointList.get(position);
            // start is cast to long and then divided by 1000 with integer division, so 65500
            // becomes 65.
            long start = (long)item.start;
            String formatStart = DetailTipsUtil.formatTime(start / 1000);
            viewHolder.numText.setText(formatStart);
            // The title is trimmed, so leading or trailing spaces do not shift the text.
            viewHolder.descText.setText(item.title.trim());

        }
        return convertView;
    }
}
