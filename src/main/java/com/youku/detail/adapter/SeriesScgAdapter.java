package com.youku.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.YoukuUtil;
import com.youku.pad.R;
import com.youku.phone.detail.data.PlayRelatedPart;

/**
 * 剧集adapter
 *
 */
public class SeriesScgAdapter extends SeriesBaseAdapter {

    public SeriesScgAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views; it is stored as the row view's tag.
     */
    class ViewHolder {
        private TextView titleText = null;
        private TUrlImageView thumbnailImage = null;
        private TextView totalVvText = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.series_scg_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.collection_item_txt);
            holder.thumbnailImage = (TUrlImageView) convertView.findViewById(R.id.collection_item_thumbnail);
            holder.totalVvText = (TextView) convertView.findViewById(R.id.collection_item_total_vv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions at or past getCount() keep whatever the recycled row last showed.
        if (getCount() > position) {
            PlayRelatedPart playRelatedPart = relatedList.get(position);
            holder.titleText.setText(playRelatedPart.getTitle());
            // The view count is written whenever the view exists; a null total_vv clears the text.
            if (holder.totalVvText != null) {
                holder.totalVvText.setText(playRelatedPart.total_vv);
            }
            holder.titleText.setText(playRelatedPart.getTitle());
            // The title color is set in both branches, so a recycled row does not carry over the
            // playing color.
            if (playRelatedPart.isPlaying()) {
                setPlayingState(holder);
            } else {
                clearState(holder, playRelatedPart);
            }

            YoukuUtil.loadImage(context, playRelatedPart.imgUrl, holder.thumbnailImage);

        }
        return convertView;
    }


    private void setPlayingState(ViewHolder holder) {
        // An opaque blue title marks the playing item, and clearState restores opaque white.
        holder.titleText.setTextColor(0xff2fb3ff);
    }


    private void clearState(ViewHolder holder, PlayRelatedPart playRelatedPart) {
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
        if (relatedList != null && relatedList.size() > 0) {
            return relatedList.get(position);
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
        if (relatedList != null) {
            return relatedList.size();
        } else {
            return 0;
        }
    }

}
