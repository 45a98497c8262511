/*
 * Turns a range of a TextView's text into a clickable link that forwards taps to a plain
 * View.OnClickListener, drawn without underline in a fixed color. The span wraps the listener, and
 * the movement method set on the TextView delivers taps to the span.
 */
package com.youku.oneplayerbase.plugin.playererror;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableTextHelper {

    public void setClickableSpan(TextView textView, String text, int start, int end, View.OnClickListener listener) {
        SpannableString ss = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the clickable
        // range.
        ss.setSpan(new ClickableSpanListener(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod is what dispatches taps to ClickableSpan; without it the span is
        // drawn but never clicked.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    class ClickableSpanListener extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener listener;

        public ClickableSpanListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link color and underline first; the two lines
            // after it then override both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xFF2FB3FF);
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }
    }
}
