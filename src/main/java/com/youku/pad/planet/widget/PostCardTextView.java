/*
 * Shows post text with emoji turned into clickable spans and, when a positive line limit is set,
 * cuts the text itself on the next measure, adds "..." and reports through the listener whether
 * the end was cut. setSpanText sets the text and arms mRelayout. The next onMeasure that acts on
 * it does the cut once and clears the flag, so the setText calls it makes do not cut again.
 * SpanClickMovementMethod sends taps on ClickableSpans to their onClick and passes other touches
 * on for scrolling.
 */
package com.youku.pad.planet.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.uikit.emoji.pad.EmojiManager;

@SuppressLint("AppCompatCustomView")
public class PostCardTextView extends TextView {

    /**
     * Set by setSpanText and cleared by the first onMeasure that acts on it, so truncation runs
     * once per new text.
     */
    private boolean mRelayout = false;
    /**
     * Line limit read from the text_max_lines attribute, default 0; zero or less turns the custom
     * truncation off.
     */
    private int mTextMaxLines;
    /**
     * Becomes true only when an end ellipsis is added; START and MIDDLE ellipsizing leave it
     * false.
     */
    private boolean mIsOverFlowed;
    private onTextOverFlowListener mOverFlowListener;


    public PostCardTextView(Context context) {
        this(context, null);
    }

    public PostCardTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostCardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void setTextMaxLines(int textMaxLines) {
        mTextMaxLines = textMaxLines;
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PostCardTextView);
        mTextMaxLines = typedArray.getInt(R.styleable.PostCardTextView_text_max_lines, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure normally unless new text is waiting and a positive limit applies; a GONE view
        // skips the cut and keeps the flag for later.
        if (!mRelayout || getVisibility() == View.GONE || mTextMaxLines <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mIsOverFlowed = false;
        // Lift the cap first so the measured layout holds every line; the true line count and the
        // end of the last allowed line can then be read from it.
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use the spec width minus padding, or the current width if that is larger, so an empty
        // spec can still give a wrap width.
        int widths = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = Math.max(widths, getWidth());
        int lineCount;
        // With no usable width, fall back to the line count of the layout that super.onMeasure
        // just built.
        if (width > 0) {
            StaticLayout staticLayout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            lineCount = staticLayout.getLineCount();
        } else {
            lineCount = getLineCount();
        }

        // The text fits: the cap stays lifted and the listener hears false.
        if (lineCount <= mTextMaxLines) {
            if (mOverFlowListener != null)
                mOverFlowListener.updateOverFlowState(false);
            return;
        }
        // Character index just past the last allowed line; the cut is made back from here.
        int end = getLayout().getLineEnd(mTextMaxLines - 1);
        // Too little text before the limit to make room for the ellipsis, so only the line cap is
        // applied.
        if (end < 3) {
            setMaxLines(mTextMaxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mOverFlowListener != null)
                mOverFlowListener.updateOverFlowState(false);
            return;
        }
        String overflowEllipsis = "...";
        CharSequence text = getText();
        try {
            String str = text.toString();
            // Step back three characters for the ellipsis, or only two when those three take seven
            // or more UTF-8 bytes: three CJK characters are nine bytes and lose two, three ASCII
            // letters are three bytes and lose three.
            String subTemp = str.substring(end - 3, end);
            byte[] bTemp = subTemp.getBytes("utf-8");
            int pos = 3;
            if (bTemp.length >= 7)
                pos = 2;
            // If a '[' sits in the last six characters, cut right before it so nothing from the
            // bracket on is kept: for "ab[xyz" the bracket is at 2, pos becomes 4 and end lands on
            // the '['.
            subTemp = str.substring(end - 6, end);

            int i = subTemp.lastIndexOf("[");
            if (i >= 0) {
                pos = 6 - i;
            }
            end -= pos;
        } catch (Exception e) {
            e.printStackTrace();
            setMaxLines(mTextMaxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        try {
            text = text.subSequence(0, end);
        } catch (Exception e) {
            overflowEllipsis = "";
            text = getText();
        }
        TextUtils.TruncateAt truncateAt = getEllipsize();
        // The ellipsis goes where the view's ellipsize setting puts it; only the default end
        // placement marks the text as overflowed.
        if (truncateAt == TextUtils.TruncateAt.START) {
            setText(overflowEllipsis);
            append(text);
        } else if (truncateAt == TextUtils.TruncateAt.MIDDLE) {
            setText(text.subSequence(0, text.length() / 2));
            append(overflowEllipsis);
            append(text.subSequence(text.length() / 2, text.length()));
        } else {
            setText(text);
            append(overflowEllipsis);
            mIsOverFlowed = true;
        }
        // Put the cap back and measure the shortened text so the reported size matches what is
        // shown.
        setMaxLines(mTextMaxLines);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOverFlowListener != null)
            mOverFlowListener.updateOverFlowState(mIsOverFlowed);
    }

    public void setSpanText(CharSequence charSequence) {
        // Null is shown as empty text.
        if (charSequence == null) {
            charSequence = "";
        }
        // The listener hears false at once; the real state is reported after the next measure.
        mIsOverFlowed = false;
        if (mOverFlowListener != null)
            mOverFlowListener.updateOverFlowState(mIsOverFlowed);
        mRelayout = true;
        //表情转化可点击的span
        SpannableString share_text = EmojiManager.getInstance().
                createSpannable(getContext(), charSequence);
        try {
            setText(share_text);
        }catch (ArrayIndexOutOfBoundsException e){
            setText(share_text.toString());
        }
        // Shared movement method that makes the spans respond to taps.
        setMovementMethod(SpanClickMovementMethod.getInstance());
        //禁用系统的长按事件
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public boolean isOverFlowed() {
        return mIsOverFlowed;
    }


    /**
     * Clicks a ClickableSpan on touch-up and highlights it on touch-down; every other touch goes
     * to Touch for scrolling.
     */
    public static class SpanClickMovementMethod extends LinkMovementMethod {
        private static SpanClickMovementMethod sInstance;

        /**
         * Created lazily and shared by every view that uses it.
         */
        public static SpanClickMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new SpanClickMovementMethod();
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turn view coordinates into layout coordinates by removing padding and adding
                // scroll, then find the character under the finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // When spans overlap, only the first one at the offset is used.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // No span was hit: clear any highlight, let Touch scroll, and return false so
                    // the touch is not counted as handled here.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Receives true when the text was cut with an end ellipsis and false otherwise.
     */
    public interface onTextOverFlowListener {
        void updateOverFlowState(boolean tag);
    }

    public void setOverFlowListener(onTextOverFlowListener listener) {
        mOverFlowListener = listener;
    }
}
