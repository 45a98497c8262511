/*
 * Draws a divider line whose color, height and margins come from a DividerDecorationVO. The
 * constructors chain to the three-argument one, which inflates the layout once and finds the
 * divider. onBindData then applies the values each time it is called.
 */
package com.youku.pad.planet.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.DividerDecorationVO;

public class DividerView extends FrameLayout {
    /**
     * 布局view
     */
    private View mDeviderView;

    public DividerView(@NonNull Context context) {
        this(context, null);
    }

    public DividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DividerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View root = LayoutInflater.from(context).inflate(R.layout.layout_player_comment_devider, this, true);
        mDeviderView = root.findViewById(R.id.id_devider_view);
    }

    public void onBindData(DividerDecorationVO dividerVO){
        if (mDeviderView != null){
            // mColor is used as a packed color int, not as a resource id.
            mDeviderView.setBackgroundColor(dividerVO.mColor);
            //设置高度
            ViewGroup.LayoutParams layoutParams = mDeviderView.getLayoutParams();
            // mHeight and the margins are applied as raw pixels, with no dp conversion.
            layoutParams.height = dividerVO.mHeight;
            // Margins are set only when the divider's parent gives it margin-capable layout
            // params. Otherwise only the height changes.
            if (layoutParams instanceof MarginLayoutParams){
                ((MarginLayoutParams) layoutParams).setMargins(dividerVO.mMarginLeft, dividerVO.mMarginTop,
                        dividerVO.mMarginRight, dividerVO.mMarginBottom);
            }
            mDeviderView.setLayoutParams(layoutParams);
        }
    }
}
