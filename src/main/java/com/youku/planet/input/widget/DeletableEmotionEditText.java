package com.youku.planet.input.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text input that shows emoji as image spans; the delete key removes a whole emoji at once rather
 * than one character of its code.
 */
public class DeletableEmotionEditText extends EditText {

    public DeletableEmotionEditText(Context context) {
        super(context);
    }

    public DeletableEmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteEmotionBeforeCursor()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean deleteEmotionBeforeCursor() {
        Editable text = getText();
        int cursor = getSelectionStart();
        if (text == null || cursor <= 0 || cursor != getSelectionEnd()) {
            return false;
        }
        for (ImageSpan span : text.getSpans(cursor - 1, cursor, ImageSpan.class)) {
            if (text.getSpanEnd(span) == cursor) {
                int start = text.getSpanStart(span);
                text.removeSpan(span);
                text.delete(start, cursor);
                return true;
            }
        }
        return false;
    }
}
