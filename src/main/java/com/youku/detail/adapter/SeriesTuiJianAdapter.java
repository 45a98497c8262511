package com.youku.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.data.PlayRelatedVideo;

/**
 * 剧集adapter
 *
 */
public class SeriesTuiJianAdapter extends SeriesBaseAdapter {

    public SeriesTuiJianAdapter(Context context) {
        super(context);
    }


    /**
     * Caches the row's child views; it is stored as the row view's tag.
     */
    class ViewHolder {
        private TextView titleText = null;
        private ImageView trailerImage = null;
        private TextView totalVvText = null;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.series_huaxu_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.series_item_txt);
            holder.trailerImage = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
            holder.totalVvText = (TextView)convertView.findViewById(R.id.total_pv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs before the bounds check, so the trailer image is hidden on every row,
        // including unbound and recycled ones.
        holder.trailerImage.setVisibility(View.GONE);
        if (getCount() > position) {
            PlayRelatedVideo playRelatedVideo = relatedVideoList.get(position);
            holder.titleText.setText(playRelatedVideo.getTitle());
            if (holder.totalVvText != null) {
                // total_vv_fmt is written when it is non-null. A null value clears the row's
                // previous text.
                if (playRelatedVideo.total_vv_fmt != null) {
                    holder.totalVvText.setText(playRelatedVideo.total_vv_fmt);
                } else {
                    holder.totalVvText.setText("");
                }
            }
            holder.titleText.setText(playRelatedVideo.getTitle());
            // Rows in this list are always reset to a white title and never take the playing
            // color.
            clearState(holder, playRelatedVideo);
            holder.trailerImage.setImageResource(0);
        }
        return convertView;
    }


    private void setPlayingState(ViewHolder holder) {
        holder.titleText.setTextColor(0xff2fb3ff);
    }

    private void clearState(ViewHolder holder, PlayRelatedVideo playRelatedVideo) {
        holder.titleText.setTextColor(0xffffffff);
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped instead of being passed to the base class, which rejects
        // null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


    /**
     * Returns the data item associated with the specified position in the
     * data set.
     *
     * @param position the item position.
     * @return the data item associated with the specified position in the
     * data set.
     * @see #getItemId(int)
     * @see #getView(int, View, android.view.ViewGroup)
     * @see #getCount()
     */
    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. On a non-empty list, an out-of-range position
        // still throws from get().
        if (relatedVideoList != null && relatedVideoList.size() > 0) {
            return relatedVideoList.get(position);
        } else {
            return null;
        }
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the bounds check in getView valid.
        if (relatedVideoList != null) {
            return relatedVideoList.size();
        } else {
            return 0;
        }
    }

}
