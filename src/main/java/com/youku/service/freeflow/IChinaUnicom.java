package com.youku.service.freeflow;

import android.content.Context;
import android.os.Handler;

public interface IChinaUnicom {
    void init3GSDK(Context context, Handler mHandler);

    boolean isInitChinaUnicomSDK();

    boolean isHasFreeflowRelationship();

    void showMessageDialog(Context mContext, int downloadType, IChinaUnicom.FreeFlowClickListener freeFlowClickListener);

    interface FreeFlowClickListener {
        void doClickEvent();

        void cancelClickEvent();
    }
}
