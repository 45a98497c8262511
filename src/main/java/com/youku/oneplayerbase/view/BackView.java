/*
 * Puts the player_overlay_back layout inside a LinearLayout, sends clicks on it to one
 * OnBackClickListener, and switches the back button between a small and a full-screen height and
 * vertical padding. Every constructor calls init, which inflates the layout and reads all
 * dimension resources once. setSmallLayout and setFullLayout then only apply those cached pixel
 * values.
 */
package com.youku.oneplayerbase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.pad.R;

public class BackView extends LinearLayout {
    private View mBackImageView;
    private int mSmallHeight;
    private int mFullHeight;
    private int mSmallVerticalPadding;
    private int mFullVerticalPadding;
    private OnBackClickListener mOnBackClickListener;

    public BackView(Context context) {
        super(context);
        init();
    }

    public BackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Writes the full height into the button's existing layout params and clears its top and
     * bottom padding, keeping the left and right padding as they are.
     */
    public void setFullLayout() {
        mBackImageView.getLayoutParams().height = mFullHeight;
        mBackImageView.setPadding(mBackImageView.getPaddingLeft(), 0, mBackImageView.getPaddingRight(), 0);

    }

    /**
     * Applies the same small padding above and below, and keeps the current horizontal padding.
     */
    public void setSmallLayout() {
        mBackImageView.getLayoutParams().height = mSmallHeight;
        mBackImageView.setPadding(mBackImageView.getPaddingLeft(), mSmallVerticalPadding, mBackImageView.getPaddingRight(), mSmallVerticalPadding);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, inflate returns the layout's own root view. That view is then
        // added here and receives the click listener below.
        View view = inflater.inflate(R.layout.player_overlay_back, this, false);
        addView(view);

        // The whole inflated layout is the click target, not just the back button. With no
        // listener set, a click does nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick();
                }
            }
        });

        mBackImageView = view.findViewById(R.id.back_btn);
        // getDimension returns pixels as a float, and the int casts truncate toward zero, so 40.75
        // becomes 40.
        mSmallHeight = (int) getContext().getResources().getDimension(R.dimen.player_back_btn_small_height_with_padding);
        mFullHeight = (int) getContext().getResources().getDimension(R.dimen.player_back_btn_full_height_with_padding);

        mSmallVerticalPadding = (int) view.getResources().getDimension(R.dimen.player_small_back_btn_vertical_padding);
        mFullVerticalPadding = (int) view.getResources().getDimension(R.dimen.player_full_back_btn_vertical_padding);
    }

    /**
     * Replaces any earlier listener, and passing null turns clicks into no-ops.
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.mOnBackClickListener = listener;
    }

    public interface OnBackClickListener {
        void onClick();
    }
}
