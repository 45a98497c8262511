package com.youku.core.egg;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 彩蛋：当前网络信息。
 */
public class NetworkDialog extends Dialog {

    public NetworkDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("网络");
        TextView text = new TextView(getContext());
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(describe(getContext()));
        setContentView(text);
    }

    static String describe(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "无网络";
        }
        return "类型:" + info.getTypeName() + (info.getSubtypeName() == null || info.getSubtypeName().isEmpty() ? "" : "/" + info.getSubtypeName())
                + "\n已连接:" + info.isConnected()
                + "\n漫游:" + info.isRoaming();
    }
}
