/*
 * Pairs an emoji's text with its drawable resource; the delete key is recognised only by its icon.
 */
package com.youku.uikit.emoji.pad;

import com.youku.pad.R;

public class EmojiItem {
    public String mText;
    public int iconRes;

    EmojiItem(String text, int res) {
        mText = text;
        iconRes = res;
    }

    public boolean isDelete() {
        return iconRes == R.drawable.uikit_widget_emoticon_delete;
    }

}
