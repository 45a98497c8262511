/*
 * Combines an IconTextView and a single-line, end-ellipsized TextView inside a LinearLayout.
 * Order, spacing, size and colour come from XML attributes or setters. init builds both children,
 * reads the custom attributes and android:gravity, then adds the children with margins that leave
 * no gap on their shared side. The padding between the two is placed on the text view. Unset
 * values fall back: the icon to DisplayScaler.dp2px(14) and magenta, the text to the icon's size
 * and colour. setMargin and setIconPadding work on child positions 0 and 1 as laid out by init.
 */
package com.youku.pad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.util.DisplayScaler;

public class IconTextTextView extends LinearLayout {
    private IconTextView mIconTextView;
    private TextView mTvTextView;
    /**
     * Only the four-argument constructor sets this. init passes it as the default style resource
     * when reading attributes, so it must be assigned before init runs.
     */
    private int mDefStyleRes;
    /**
     * Reads the standard android:gravity attribute, which the custom styleable does not include.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.gravity
    };

    public IconTextTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public IconTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IconTextTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconTextTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDefStyleRes = defStyleRes;
        // Passes 0 for textOrderFirst, so with no icon_order attribute the text view is added
        // first.
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * A textOrderFirst of 0 adds the text view first; any other value adds the icon first.
     */
    public IconTextTextView(Context context, int textOrderFirst) {
        super(context);
        init(context, null, 0, textOrderFirst);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int textOrderFirst) {
        mIconTextView = new IconTextView(context);
        mTvTextView = new TextView(context);
        mTvTextView.setGravity(Gravity.CENTER);
        mTvTextView.setMaxLines(1);
        mTvTextView.setEllipsize(TextUtils.TruncateAt.END);

        // Serves as the default size for both children. pureTextSize 0 and padding -1 mean unset
        // and are resolved after the attribute loop.
        int defaultTextSize = DisplayScaler.dp2px(14);
        int iconTextSize = defaultTextSize;
        int pureTextSize = 0;
        int padding = -1;
        int marginV = 0, marginH = 0;
        ColorStateList iconTextColor = null;
        ColorStateList pureTextColor = null;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconIconTextView, defStyle, mDefStyleRes);
            // Walks the set attributes from last to first. With no array, N is -1 and the loop
            // body never runs.
            int N = a != null ? a.getIndexCount() - 1 : -1;
            for (int i = N; i >= 0; --i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.IconIconTextView_icon_text) {
                    CharSequence text = a.getText(attr);
                    if (text != null)
                        mIconTextView.setText(text.toString());
                } else if (attr == R.styleable.IconIconTextView_icon_textColor) {
                    iconTextColor = a.getColorStateList(attr);
                } else if (attr == R.styleable.IconIconTextView_icon_textSize) {
                    iconTextSize = a.getDimensionPixelSize(attr, iconTextSize);
                    // Marks the icon size as explicitly set; the size itself is applied with
                    // setTextSize after the loop.
                    mIconTextView.setFixedTextSize(true);
                } else if (attr == R.styleable.IconIconTextView_icon_pureTextSize) {
                    pureTextSize = a.getDimensionPixelSize(attr, pureTextSize);
                } else if (attr == R.styleable.IconIconTextView_icon_bkgText) {
                    String bkgText = a.getText(attr).toString();
                    if (!TextUtils.isEmpty(bkgText))
                        mIconTextView.setBkgText(bkgText);
                } else if (attr == R.styleable.IconIconTextView_icon_bkgTextColor) {
                    // Only the default colour of the list is used, so state-dependent colours are
                    // dropped for the background text.
                    mIconTextView.setBkgTextColor(a.getColorStateList(attr).getDefaultColor());
                } else if (attr == R.styleable.IconIconTextView_icon_pureText) {
                    CharSequence text = a.getText(attr);
                    if (text != null)
                        mTvTextView.setText(text);
                } else if (attr == R.styleable.IconIconTextView_icon_order) {
                    // An icon_order attribute in XML overrides the order passed to the
                    // constructor.
                    textOrderFirst = a.getInt(attr, textOrderFirst);
                } else if (attr == R.styleable.IconIconTextView_icon_padding) {
                    padding = a.getDimensionPixelSize(attr, padding);
                } else if (attr == R.styleable.IconIconTextView_icon_pureTextColor) {
                    pureTextColor = a.getColorStateList(attr);
                } else if (attr == R.styleable.IconIconTextView_icon_marginVertical) {
                    marginV = a.getDimensionPixelSize(attr, marginV);
                } else if (attr == R.styleable.IconIconTextView_icon_marginHorizontal) {
                    marginH = a.getDimensionPixelSize(attr, marginH);
                } else if (attr == R.styleable.IconIconTextView_icon_textStyle) {
                    int textStyle = a.getInt(attr, Typeface.NORMAL);
                    // NORMAL is skipped so the TextView keeps its default typeface; other styles,
                    // such as bold, go to setTypeface.
                    if (textStyle != Typeface.NORMAL) {
                        try {
                            mTvTextView.setTypeface(null, textStyle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (a != null)
                a.recycle();
        }

        int gravity = Gravity.CENTER;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            if (a != null) {
                // Index 0 is android:gravity, the only entry in ATTRS; it defaults to center.
                gravity = a.getInt(0, Gravity.CENTER);
                a.recycle();
            }
        }
        setGravity(gravity);

        int orientation = getOrientation();
        // Unset padding becomes a quarter of the icon size; for example, an iconTextSize of 28 px
        // gives 7 px.
        if (padding < 0)
            padding = iconTextSize >> 2;
        // With the text first, the padding goes on the text view's right or bottom side, facing
        // the icon. Otherwise it goes on the left or top side.
        if (textOrderFirst == 0) {
            addView(mTvTextView, makeLayoutParamsWithMargin(marginH, marginV, orientation, true));
            addView(mIconTextView, makeLayoutParamsWithMargin(marginH, marginV, orientation, false));
            if (orientation == HORIZONTAL)
                mTvTextView.setPadding(0, 0, padding, 0);
            else
                mTvTextView.setPadding(0, 0, 0, padding);
        } else {
            addView(mIconTextView, makeLayoutParamsWithMargin(marginH, marginV, orientation, true));
            addView(mTvTextView, makeLayoutParamsWithMargin(marginH, marginV, orientation, false));
            if (orientation == HORIZONTAL)
                mTvTextView.setPadding(padding, 0, 0, 0);
            else
                mTvTextView.setPadding(0, padding, 0, 0);
        }

        // An unset icon colour becomes magenta, and the text colour below falls back to this same
        // list.
        if (iconTextColor == null)
            iconTextColor = ColorStateList.valueOf(Color.MAGENTA);
        mIconTextView.setTextColor(iconTextColor);
        mIconTextView.setTextSize(iconTextSize);
        // Uses explicit px units; a pureTextSize of 0 means unset and takes the icon size.
        mTvTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pureTextSize > 0 ? pureTextSize : iconTextSize);
        if (pureTextColor == null)
            pureTextColor = iconTextColor;
        mTvTextView.setTextColor(pureTextColor);

    }

    private LinearLayout.LayoutParams makeLayoutParamsWithMargin(int marginH, int marginV, int orientation, boolean first) {
        LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
        // Zeroes the margin on the side the two children share. In a row, the first child loses
        // its right margin and the second its left. In a column, the first loses its bottom margin
        // and the second its top. For example, marginH 8 in a row gives left 8 / right 0, then
        // left 0 / right 8.
        lp.leftMargin = orientation == HORIZONTAL && !first ? 0 : marginH;//left
        lp.rightMargin = orientation == HORIZONTAL && first ? 0 : marginH; //right
        lp.topMargin = orientation == VERTICAL && !first ? 0 : marginV; //top
        lp.bottomMargin = orientation == VERTICAL && first ? 0 : marginV; //bottom
        return lp;
    }

    public void setMargin(int marginH, int marginV) {
        int orientation = getOrientation();
        // Picks children by position, not identity, so the order chosen in init decides which one
        // counts as first.
        getChildAt(0).setLayoutParams(makeLayoutParamsWithMargin(marginH, marginV, orientation, true));
        getChildAt(1).setLayoutParams(makeLayoutParamsWithMargin(marginH, marginV, orientation, false));
    }

    public void setIconPadding(int padding) {
        // Puts the padding on the side of the text view that faces the icon, which depends on
        // which child comes first.
        if (getChildAt(0) == mTvTextView) {
            if (getOrientation() == HORIZONTAL)
                mTvTextView.setPadding(0, 0, padding, 0);
            else
                mTvTextView.setPadding(0, 0, 0, padding);
        } else {
            if (getOrientation() == HORIZONTAL)
                mTvTextView.setPadding(padding, 0, 0, 0);
            else
                mTvTextView.setPadding(0, padding, 0, 0);
        }
    }

    public void setTextColor(int color) {
        mTvTextView.setTextColor(color);
    }

    public void setIconTextColor(int color) {
        mIconTextView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The text view takes the size in TextView's default sp unit, while the icon receives the
        // value converted by dp2px.
        mTvTextView.setTextSize(size);
        mIconTextView.setTextSize(DisplayScaler.dp2px(size));
    }

    public IconTextView getIconTextView() {
        return mIconTextView;
    }

    public TextView getTextView() {
        return mTvTextView;
    }

    public void setIconAndText(int iconRes, String txt) {
        setIconText(iconRes);
        setText(txt);
    }

    public void setIconAndText(int iconRes, int txtRes) {
        setIconText(iconRes);
        setText(txtRes);
    }

    public void setIconText(int iconRes) {
        mIconTextView.setText(iconRes);
    }

    public void setText(CharSequence txt) {
        mTvTextView.setText(txt);
    }

    public void setText(int textRes) {
        mTvTextView.setText(textRes);
    }

    public void setIconVisibility(int visibility) {
        mIconTextView.setVisibility(visibility);
    }

}
