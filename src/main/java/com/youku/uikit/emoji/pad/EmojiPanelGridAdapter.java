/*
 * Adapts one page's list of EmojiItem into ImageView cells for a grid, reusing recycled cells.
 * Items with empty text are blank padding and are drawn with no image and a transparent
 * background.
 */
package com.youku.uikit.emoji.pad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.youku.pad.R;

import java.util.List;

class EmojiPanelGridAdapter extends BaseAdapter {
    private List<EmojiItem> mEmojis;

    EmojiPanelGridAdapter(List<EmojiItem> items) {
        mEmojis = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells instead of throwing.
        return mEmojis != null ? mEmojis.size() : 0;
    }

    @Override
    public EmojiItem getItem(int position) {
        return mEmojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The layout's root must be an ImageView because of this cast; it is inflated against
            // the parent for layout params but not attached.
            imageView = (ImageView) inflater.inflate(R.layout.uikit_chat_emotion_item, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }

        EmojiItem item = getItem(position);

        // A recycled convertView may still show an earlier emoji, so both branches reset image and
        // background.
        if (TextUtils.isEmpty(item.mText)) {
            //for empty grid positions, clear current image and background
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(android.R.color.transparent);
        } else {
            imageView.setImageResource(item.iconRes);
            imageView.setBackgroundResource(R.drawable.uikit_xml_default_selector);
        }
        return imageView;
    }
}
