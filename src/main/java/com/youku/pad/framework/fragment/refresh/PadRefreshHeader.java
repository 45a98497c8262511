/*
 * Swaps the inherited arrow refresh header's background for the global background color and shows
 * a loading hint while refreshing. Both constructors call resetView after super, so the inherited
 * layout already exists when it is looked up.
 */
package com.youku.pad.framework.fragment.refresh;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.youku.pad.R;
import com.youku.widget.ArrowRefreshHeader;

public class PadRefreshHeader extends ArrowRefreshHeader {
    public PadRefreshHeader(Context context) {
        super(context);
        resetView();
    }

    public PadRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetView();
    }
    
    /**
     * Runs after the parent constructor has inflated the header, since header_container must
     * already be present for findViewById to return it.
     */
    private void resetView(){
    	findViewById(R.id.header_container).setBackgroundResource(R.color.global_background_color);
    }

    @Override
    public void setState(int state, SpannableStringBuilder ssb) {
        // The parent applies its own state handling first, and the hint text is then overwritten
        // so it is not left as whatever the parent set.
        super.setState(state, ssb);
        // 2: refreshing
        if (state == 2){
            mHintView.setText(R.string.uikit_ptr_loading);
        }
    }
    

}
