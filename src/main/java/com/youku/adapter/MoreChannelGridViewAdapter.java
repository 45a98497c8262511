package com.youku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.vo.Channel;

/** The channel screen's "more channels" grid: each channel's icon and name in a square cell. */
public class MoreChannelGridViewAdapter extends AbstractAsyncAdapter<Channel> {
    private final ImageResizer mImageWorker;
    private final int itemHeight;

    public MoreChannelGridViewAdapter(Context context, ImageResizer imageWorker, int itemHeight) {
        super(context);
        this.mImageWorker = imageWorker;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_channel_sort_recommend_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.recommand_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.recommand_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Channel channel = getItem(position);
        holder.name.setText(channel.channelName);
        mImageWorker.loadImage(channel.icon, holder.icon);
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemHeight, itemHeight));
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
