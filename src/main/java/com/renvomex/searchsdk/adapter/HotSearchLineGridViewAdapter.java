/*
 * Builds the single-line, centered text cells of a grid of hot-word tabs, one cell per HotWordTab,
 * and stores a holder in each cell's tag so recycled cells skip the styling. A new TextView is
 * styled once, and every later call only sets its title and font weight. A tab whose isSelected is
 * 1 gets the bold source-han typeface, and any other tab gets the normal one. Both branches set
 * the text and the fake-bold flag, so a recycled cell keeps nothing from the tab it showed before.
 */
package com.renvomex.searchsdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvomex.searchsdk.data.HotWordTab;
import com.youku.arch.fontcompat.apply.FontCompatHelper;
import com.youku.pad.R;

import java.util.List;

public class HotSearchLineGridViewAdapter extends ArrayAdapter<HotWordTab> {

    private Context mContext;

    public HotSearchLineGridViewAdapter(Context context, List<HotWordTab> objects) {
        // Resource id 0 is passed because getView builds its own TextView and never asks the
        // superclass to inflate a layout.
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HotWordViewHolder();
            viewHolder.textView = new TextView(mContext);
            // The size comes from a pixel dimension, so COMPLEX_UNIT_PX keeps the value from being
            // scaled a second time.
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.soku_size_16));

            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.color_black));
            viewHolder.textView.setSingleLine();
            viewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.textView.setIncludeFontPadding(false);
            viewHolder.textView.setGravity(Gravity.CENTER);
            viewHolder.textView.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.soku_size_13), 0, 0);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            viewHolder.textView.setLayoutParams(layoutParams);
            // The TextView is the whole cell, so on reuse the holder only saves a
            // findViewById-free cast.
            convertView = viewHolder.textView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotWordViewHolder) convertView.getTag();
        }

        HotWordTab itemData = getItem(position);
        if (itemData != null) {
            // An empty title clears whatever text the view already had.
            if (!TextUtils.isEmpty(itemData.title)) {
                viewHolder.textView.setText(itemData.title);
            } else {
                viewHolder.textView.setText("");
            }
            // If applyTypeface reports failure, fake bold is turned on so a selected tab still
            // renders bold; if it succeeds, fake bold stays off.
            if (itemData.isSelected == 1) {
                boolean typefaceResult = FontCompatHelper.getInstance(getContext()).applyTypeface("source-han",
                        viewHolder.textView, Typeface.BOLD);
                viewHolder.textView.getPaint().setFakeBoldText(!typefaceResult);
            } else {
                FontCompatHelper.getInstance(getContext()).applyTypeface("source-han",
                        viewHolder.textView, Typeface.NORMAL);
                // Fake bold is cleared explicitly because a recycled view may still carry it from
                // a selected tab.
                viewHolder.textView.getPaint().setFakeBoldText(false);
            }
        }

        return convertView;
    }

    static class HotWordViewHolder {
        private TextView textView;

    }
}
