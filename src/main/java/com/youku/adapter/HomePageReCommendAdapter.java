package com.youku.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.youku.image.ImageResizer;
import com.youku.ui.fragment.HomePageFragment;
import com.youku.vo.HomeBean;
import com.youku.vo.HomeRecommend;

import java.util.ArrayList;

/** The editors' home page: one row per cell of each group, the group's title over its first row. */
public class HomePageReCommendAdapter extends HomePageDataAdapter {
    /** Row -> {group index, cell index}. */
    private final ArrayList<int[]> rows = new ArrayList<int[]>();
    private HomeRecommend data;

    public HomePageReCommendAdapter(Context context, Handler handler, PullToRefreshAdapterViewBase list) {
        super(context, handler, list, HomePageFragment.TOP);
    }

    public void setData(HomeRecommend data, ImageResizer imageWorker) {
        this.data = data;
        this.mImageWorker = imageWorker;
        rows.clear();
        if (data != null && data.results != null) {
            for (int g = 0; g < data.results.size(); g++) {
                HomeRecommend.HomeGroup group = data.results.get(g);
                for (int c = 0; group.cells != null && c < group.cells.size(); c++) {
                    rows.add(new int[] {g, c});
                }
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public View initData(View convertView, int position) {
        int[] row = rows.get(position);
        HomeRecommend.HomeGroup group = data.results.get(row[0]);
        HomeBean[] cell = group.cells.get(row[1]).cell;
        return paintToPos(convertView, cell, getViewHolder(cell), row[1], group.group, group.cid);
    }
}
