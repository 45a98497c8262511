package com.youku.danmaku.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.youku.danmaku.adapter.DanmuColorAdapter;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.ServiceLocator;

/**
 * The row of danmaku colors in the input dialog; a picked color goes to the dialog's config field.
 */
public class DanmukuColorSettingLayout extends LinearLayout {

    private DanmuColorAdapter mAdapter;

    public DanmukuColorSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(IDanmuDlgConfigField configField) {
        RecyclerView colors = new RecyclerView(getContext());
        colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new DanmuColorAdapter(getContext(), configField);
        colors.setAdapter(mAdapter);
        addView(colors, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The VIP colors follow the viewer's current membership. */
    public void onStart() {
        if (mAdapter != null) {
            mAdapter.updateVipState(ServiceLocator.getService(IYoukuDataSource.class).isVIP());
        }
    }

    public void reset() {
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }
}
