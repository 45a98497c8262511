/*
 * A LinearLayout that empties itself whenever it is hidden: any visibility other than VISIBLE, so
 * INVISIBLE or GONE, removes every child view and dismisses the VipCashier singleton.
 */
package com.youku.pad.player.plugin.pay;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CashierGroup extends LinearLayout{

    public CashierGroup(Context context) {
        super(context);
    }

    public CashierGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CashierGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The parent call runs first, so the group is already hidden when its children go; showing
        // it again later leaves it empty until new children are added.
        if(visibility != VISIBLE){
            removeAllViews();
            VipCashier.getInstance().dismiss();
        }
    }
}
