/*
 * Pager adapter over prebuilt GridViews, one per page. Each time a page is instantiated, its grid
 * gets the stored spacing and a new grid adapter. That adapter holds the page's slice of
 * EmojiManager's emojis, padded with blanks up to itemsPerPage and ending with a delete item. Each
 * grid therefore always shows itemsPerPage + 1 cells.
 */
package com.youku.uikit.emoji.pad;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanelPagerAdapter extends PagerAdapter {

    private List<GridView> gridViews = new ArrayList<GridView>();
    private int itemsPerPage;
    int verticalSpacing;
    int horizontalSpacing;

    public EmojiPanelPagerAdapter(List<GridView> views, int itemsPerPage) {
        gridViews = views;
        this.itemsPerPage = itemsPerPage;
    }

    public void setGridSpacing(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the GridView itself, as instantiateItem returns it.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView is reused for a position; destroyItem removes it, so instantiating it
        // again adds it back.
        GridView gridView = gridViews.get(position);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setAdapter(new EmojiPanelGridAdapter(getPageItems(position, itemsPerPage)));
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(gridViews.get(position));
    }

    private List<EmojiItem> getPageItems(int position, int itemsPerPage) {

        // The slice starts at position × itemsPerPage, so page 2 at 31 per page starts at 62; the
        // returned list must accept add.
        List<EmojiItem> items = EmojiManager.getInstance().subList(position * itemsPerPage, itemsPerPage);
        // A last page holding 7 emojis at 31 per page gets 24 blanks, plus the delete item, for 32
        // cells (8 × 4).
        int nullCount = itemsPerPage - items.size();

        for (int i = 0; i < nullCount; i++) {
            // Empty text marks a blank, which the grid adapter draws as a transparent cell.
            items.add(new EmojiItem("", 0));
        }

        // add delete icon at the end
        items.add(new EmojiItem("x", R.drawable.uikit_widget_emoticon_delete));
        return items;
    }
}
