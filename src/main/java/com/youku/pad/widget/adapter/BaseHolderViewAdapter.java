package com.youku.pad.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are holder views of one class, created through its (Context)
 * constructor. The callback sees each row after it is bound.
 */
public class BaseHolderViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<? extends IAdapterData> mDataList;
    private final Class<? extends BaseHolderView> mHolderViewClass;
    private HolderViewCallback mHolderViewCallback;

    public BaseHolderViewAdapter(Context context, List<? extends IAdapterData> dataList,
                                 Class<? extends BaseHolderView> holderViewClass) {
        mContext = context;
        mDataList = dataList != null ? dataList : new ArrayList<IAdapterData>();
        mHolderViewClass = holderViewClass;
    }

    public void setHolderViewCallback(HolderViewCallback callback) {
        mHolderViewCallback = callback;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public IAdapterData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolderView holderView;
        if (mHolderViewClass.isInstance(convertView)) {
            holderView = (BaseHolderView) convertView;
        } else {
            try {
                holderView = mHolderViewClass.getConstructor(Context.class).newInstance(mContext);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + mHolderViewClass.getName(), e);
            }
        }
        holderView.bindData(getItem(position), position);
        if (mHolderViewCallback != null) {
            mHolderViewCallback.onHolderViewInvalidate(holderView, position);
        }
        return holderView;
    }

    public interface HolderViewCallback {
        void onHolderViewInvalidate(BaseHolderView holderView, int position);
    }
}
