package com.youku.core.egg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.youku.config.YoukuConfig;
import com.youku.player.util.PlayerSettings;

/**
 * 彩蛋：播放器的设置。
 */
public class PlayerEggDialog extends Dialog {

    public PlayerEggDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("播放器");
        TextView text = new TextView(getContext());
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        PlayerSettings settings = PlayerSettings.getInstance();
        text.setText("高端机:" + YoukuConfig.isHighEnd
                + "\nH265:" + (settings.isH265Enabled() ? "开启" : settings.isH265Disabled() ? "关闭" : "默认"));
        setContentView(text);
    }
}
