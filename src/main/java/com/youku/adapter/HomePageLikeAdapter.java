package com.youku.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.youku.image.ImageResizer;
import com.youku.ui.fragment.HomePageFragment;
import com.youku.vo.HomeBean;

/** The "guess you like" home page: one row per recommended item. */
public class HomePageLikeAdapter extends HomePageDataAdapter {
    private HomeBean[] data;

    public HomePageLikeAdapter(Context context, Handler handler, PullToRefreshAdapterViewBase list, ImageResizer imageWorker) {
        super(context, handler, list, HomePageFragment.LIKE);
        this.mImageWorker = imageWorker;
    }

    public void setData(HomeBean[] data, ImageResizer imageWorker) {
        this.data = data;
        this.mImageWorker = imageWorker;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public View initData(View convertView, int position) {
        HomeBean[] row = new HomeBean[] {data[position]};
        return paintToPos(convertView, row, getViewHolder(row), position, null, null);
    }
}
