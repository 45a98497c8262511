/*
 * Debug screen that inflates activity_widget_debug and puts its StateView into the loading state.
 * It also offers a public handler that builds and shows a two-button dialog through
 * MaterialDialogBuilder.
 */
package com.youku.pad.widget.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.youku.pad.R;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.pad.widget.StateView;

public class WidgetDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_debug);

        StateView stateView = (StateView) findViewById(R.id.stateview);
        // Sets the loading state straight away, so that look appears as soon as the screen opens.
        stateView.setState(StateView.State.LOADING);
    }

    /**
     * Public and taking a View, so it can serve as a click handler. The builder reference is final
     * because both anonymous listeners capture it in order to dismiss it.
     */
    public void dialog(View v){
        final MaterialDialogBuilder dialog = new MaterialDialogBuilder(this);
        dialog.setTitle2("标题").setMessage2("正文正文正文正文正文正文正文正文正文")
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button shows a short toast naming the button pressed, then
                        // dismisses the same dialog.
                        Toast.makeText(WidgetDebugActivity.this, "点击取消", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(WidgetDebugActivity.this, "点击确定", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
