package com.youku.pad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A text view showing one icon glyph, optionally over a background glyph of another colour. Unless
 * its size is fixed, the glyph fills the smaller side of the view. When checkable, a click flips the
 * checked state and tells the listener.
 */
public class IconTextView extends TextView {

    private boolean mFixedTextSize;
    private String mBkgText;
    private int mBkgTextColor;
    private boolean mCheckable;
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        super.setOnClickListener(null);
    }

    public void setFixedTextSize(boolean fixed) {
        mFixedTextSize = fixed;
    }

    public void setBkgText(String bkgText) {
        mBkgText = bkgText;
        invalidate();
    }

    public void setBkgTextColor(int color) {
        mBkgTextColor = color;
        invalidate();
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
        if (checkable) {
            super.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(!mChecked, true);
                }
            });
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    private void setChecked(boolean checked, boolean fromUser) {
        if (!mCheckable || mChecked == checked) {
            return;
        }
        mChecked = checked;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked, fromUser);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h);
        if (!mFixedTextSize && side > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, side);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBkgText != null) {
            Paint paint = new Paint(getPaint());
            paint.setColor(mBkgTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mBkgText, getWidth() / 2f, baseline, paint);
        }
        super.onDraw(canvas);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(IconTextView iconTextView, boolean checked, boolean fromUser);
    }
}
