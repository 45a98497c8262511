/*
 * Implements IChinaUnicom with fixed answers. SDK initialization does nothing, the initialized
 * flag keeps its default unless it is set from outside, and the free-flow relationship check
 * returns false. The one real action, showMessageDialog, wraps the caller's listener in a
 * FreeFlowDialog listener that forwards both click events. It then hands that listener to
 * FreeFlowDialogManager, which decides whether a dialog is shown at all.
 */
package com.youku.phone.freeflow;

import android.content.Context;
import android.os.Handler;

import com.youku.service.ServiceLocator;
import com.youku.service.freeflow.IChinaUnicom;

/**
 * 联通管理
 */
public class ChinaUnicomManager implements IChinaUnicom {
    private static ChinaUnicomManager instance = null;
    public Context context = null;
    /**
     * Public and static, so any code may set it; isInitChinaUnicomSDK only reads it.
     */
    public static boolean sdkInitialized = false;
    /**
     * 系统下单-监听器
     */
    public interface SysOrderShipInterface {


    }


    public ChinaUnicomManager(Context context) {
        super();
        this.context = context;

    }

    /**
     * 获取单例
     */

    public static ChinaUnicomManager getInstance(Context context) {
        // The instance is built from ServiceLocator.context; the context argument is not used.
        if (instance == null) {
            instance = new ChinaUnicomManager(ServiceLocator.context);
        }
        return instance;
    }



    @Override
    public void init3GSDK(Context context, Handler mHandler) {

    }

    @Override
    public boolean isInitChinaUnicomSDK() {
        return sdkInitialized;
    }

    @Override
    public boolean isHasFreeflowRelationship() {
        return checkFreeflowRelationship();
    }

    @Override
    public void showMessageDialog(Context mContext, int downloadType, final IChinaUnicom.FreeFlowClickListener freeFlowClickListener) {
        // The null checks let callers pass no listener, in which case both events are dropped.
        FreeFlowDialog.FreeFlowClickListener listener = new FreeFlowDialog.FreeFlowClickListener() {

            @Override
            public void doClickEvent() {
                if (freeFlowClickListener != null) {
                    freeFlowClickListener.doClickEvent();
                }
            }

            @Override
            public void cancelClickEvent() {
                if (freeFlowClickListener != null) {
                    freeFlowClickListener.cancelClickEvent();
                }
            }

        };
        FreeFlowDialogManager.getInstance().showActionDialog(mContext, downloadType, listener);
    }

    /**
     * 默认联通不支持免流量
     */
    public boolean checkFreeflowRelationship() {
        // Because this returns false, isHasFreeflowRelationship also reports false.
        return false;
    }

}
