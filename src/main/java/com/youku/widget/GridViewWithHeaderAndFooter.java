package com.youku.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * The grid of the cache pages, with header and footer views. Each header or footer fills a whole
 * row: it stands in the row's first cell, measured as wide as the grid, and the row's other cells
 * stay empty. Positions count a header row as numColumns items, so the adapter's first item is at
 * getHeaderViewCount() * getNumColumns().
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    private ListAdapter mOriginalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        rewrap();
    }

    public void addFooterView(View v) {
        mFooterViews.add(v);
        rewrap();
    }

    public boolean removeFooterView(View v) {
        boolean removed = mFooterViews.remove(v);
        if (removed) {
            rewrap();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        rewrap();
    }

    private void rewrap() {
        if (mOriginalAdapter == null) {
            return;
        }
        ListAdapter current = getAdapter();
        if (current instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) current).release();
        }
        if (mHeaderViews.isEmpty() && mFooterViews.isEmpty()) {
            super.setAdapter(mOriginalAdapter);
        } else {
            super.setAdapter(new HeaderFooterAdapter(mOriginalAdapter));
        }
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Holds a header or footer and measures it as wide as the grid's content. */
    private class FullRowLayout extends FrameLayout {
        FullRowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The rest of a row: as tall as the cell before it, so that the grid, which starts the next row
     * below the row's last cell, starts it below the whole row.
     */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup grid = (ViewGroup) getParent();
            int index = grid == null ? -1 : grid.indexOfChild(this);
            int height = index > 0 ? grid.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaderViews.size() * columns();
        }

        /** The adapter's items, padded to whole rows. */
        private int itemCells() {
            int n = mAdapter.getCount();
            int c = columns();
            return (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + mFooterViews.size() * columns();
        }

        private int itemIndex(int position) {
            int i = position - headerCells();
            return i >= 0 && i < mAdapter.getCount() ? i : -1;
        }

        @Override
        public Object getItem(int position) {
            int i = itemIndex(position);
            return i < 0 ? null : mAdapter.getItem(i);
        }

        @Override
        public long getItemId(int position) {
            int i = itemIndex(position);
            return i < 0 ? -1 : mAdapter.getItemId(i);
        }

        @Override
        public boolean isEnabled(int position) {
            int i = itemIndex(position);
            return i >= 0 && mAdapter.isEnabled(i);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int i = itemIndex(position);
            return i < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int i = itemIndex(position);
            if (i >= 0) {
                return mAdapter.getView(i, convertView, parent);
            }
            int c = columns();
            View fixed = null;
            if (position < headerCells()) {
                fixed = position % c == 0 ? mHeaderViews.get(position / c) : null;
            } else if (position >= headerCells() + itemCells()) {
                int f = position - headerCells() - itemCells();
                fixed = f % c == 0 ? mFooterViews.get(f / c) : null;
            }
            if (fixed == null) {
                // an empty cell: the rest of a header or footer row, or of the last item row
                return new EmptyCell(parent.getContext());
            }
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            FullRowLayout row = new FullRowLayout(parent.getContext());
            row.addView(fixed);
            return row;
        }
    }
}
