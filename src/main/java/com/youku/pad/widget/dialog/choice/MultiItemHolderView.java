/*
 * Row view for one multi-choice item. It inflates the item layout, shows the item's title, and
 * turns a click anywhere on the row into a callback carrying the bound data and its position. The
 * callback is read when the click happens, so setCallback may come before or after binding. With
 * no callback set, clicks do nothing.
 */
package com.youku.pad.widget.dialog.choice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.widget.adapter.BaseHolderView;
import com.youku.pad.widget.adapter.IAdapterData;

public class MultiItemHolderView extends BaseHolderView {

    private TextView mTvItemTitle;
    private Callback mCallback;

    public MultiItemHolderView(Context context) {
        super(context, R.layout.uikit_choice_dialog_message_multi_item);
    }

    @Override
    public void initView(View rootView) {
        // Makes the whole row respond to taps, not just the title text.
        setClickable(true);
        mTvItemTitle = (TextView) rootView.findViewById(R.id.choice_dialog_message_multi_item_title);
    }

    @Override
    public void bindData(final IAdapterData data, final int position) {
        // Null data leaves the row untouched, including any click listener from an earlier
        // binding.
        if (null != data) {
            // Any other IAdapterData type fails here with a ClassCastException.
            MultiItemData itemData = (MultiItemData) data;
            mTvItemTitle.setText(itemData.getTitle());
            // A new listener is set on every bind, so a reused row reports its latest data and
            // position, both captured at bind time.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onMultiItemClick(data, position);
                }

            });
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onMultiItemClick(IAdapterData data, int position);
    }
}
