/*
 * EditText that passes text arriving through setText or append through
 * EmojiManager.createSpannable, so emoji text is shown as its spannable form.
 */
package com.youku.uikit.emoji.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // setText(CharSequence) and the text set while TextView is being constructed also reach
        // this override, so every replaced text is converted.
        CharSequence emojiText = EmojiManager.getInstance().createSpannable(getContext(), text);
        super.setText(emojiText, type);
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        CharSequence emojiText = EmojiManager.getInstance().createSpannable(getContext(), text);
        // Falls back to the raw text when createSpannable returns null, so the append still
        // inserts something.
        if (emojiText == null) {
            emojiText = text;
        }
        super.append(emojiText, start, end);
    }
}
