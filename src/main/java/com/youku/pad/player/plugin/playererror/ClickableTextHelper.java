/*
 * Turns a range of a TextView's text into a clickable span that forwards taps to a given listener,
 * drawn without underline in a fixed colour.
 */
package com.youku.pad.player.plugin.playererror;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableTextHelper {
    /**
     * start and end are character indices into contentText, with end exclusive; they must lie
     * within its length or setSpan throws. The view's previous text is replaced.
     */
    public void setClickableText(TextView view, String contentText, int start, int end,View.OnClickListener onClick) {
        final SpannableString spannableString = new SpannableString(contentText);
        spannableString.setSpan(new ClickableListenerSpan(onClick), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    class ClickableListenerSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickableListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xFF2FB3FF);
        }

        @Override
        public void onClick(View widget) {
            this.listener.onClick(widget);
        }
    }
}
