package com.youku.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.data.WatchSomeoneInfo;
import com.youku.detail.util.WatchSomeoneUtil;
import com.youku.pad.R;

import java.util.List;

/**
 * The "watch someone" list: the whole episode first, then each choice of people with their
 * picture; the chosen row is marked, a row without sections of this episode is dimmed.
 */
public class WatchSomeoneAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final LayoutInflater mInflater;
    private List<WatchSomeoneInfo> mWatchInfoList;
    private ItemClickListener mListener;

    public WatchSomeoneAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setmWatchInfoList(List<WatchSomeoneInfo> list) {
        mWatchInfoList = list;
    }

    @Override
    public int getCount() {
        return mWatchInfoList == null ? 0 : mWatchInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWatchInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.watch_someone_item, parent, false);
        }
        WatchSomeoneInfo info = mWatchInfoList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.watch_someone_item_name);
        TUrlImageView img = (TUrlImageView) convertView.findViewById(R.id.watch_someone_item_img);
        String names = WatchSomeoneUtil.buildPersonNames(info.getmWatchSomeonePersonList());
        if (names.isEmpty()) {
            name.setText(R.string.watch_someone_whole);
            img.setImageUrl(null);
        } else {
            name.setText(names);
            img.setImageUrl(info.getmWatchSomeonePersonList().get(0).getImg());
        }
        name.setSelected(info.itemSelected);
        convertView.setAlpha(info.enable ? 1f : 0.4f);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
