/*
 * Hosts HistoryFragment through WrapFragmentActivity. Both setContentView overloads then resize
 * the window relative to the screen.
 */
package com.youku.pad.usercenter.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.usercenter.fragment.HistoryFragment;

public class HistoryActivity extends WrapFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class wrapFragmentClass() {
        return HistoryFragment.class;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setDialogHW();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setDialogHW();
    }

    /**
     * Reads the default display size and sets the window to 90% of its width and 80% of its
     * height, with zero x and y offsets.
     */
    private void setDialogHW() {
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Example: on a 2048x1536 display, 2048 * 0.9 = 1843.2 truncates to 1843, and 1536 * 0.8 =
        // 1228.8 truncates to 1228.
        lp.width = (int) (d.getWidth() * 0.9); // 宽度
        lp.height = (int) (d.getHeight() * 0.8); // 高度
        getWindow().setAttributes(lp);
    }
}
