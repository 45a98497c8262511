/*
 * Opens the danmaku send dialog with a tips text and a draft, and turns both ways the dialog can
 * end into a success result for the caller. Pressing send delivers the typed text with mIsFinished
 * true. Dismissing delivers the unsent text with mIsFinished false. Nothing here calls onFailure,
 * and a null callback means both outcomes are dropped.
 */
package com.youku.danmaku.jsbridge;

import android.content.Context;

import com.youku.danmaku.result.ApiResult;
import com.youku.danmaku.result.ContentResult;
import com.youku.danmaku.ui.DanmakuSimpleDialog;

class DanmuJSBridgeImpl {
    static void showDanmuDialog(Context iContext, String iTips, String iDraft, final IRequestCallback<ContentResult> iCallback) {
        DanmakuSimpleDialog.OnClickSendDanmakuListener onClickSendDanmakuListener = new DanmakuSimpleDialog.OnClickSendDanmakuListener() {
            public void onClickSendBtn(String iContent) {
                if (iCallback != null) {
                    ContentResult contentResult = new ContentResult();
                    // Result code 0 is used for both outcomes, so callers must read mIsFinished to
                    // tell a send from a dismissal.
                    contentResult.setResultCode(0);
                    contentResult.mContents = iContent;
                    contentResult.mIsFinished = true;
                    iCallback.onSuccess(contentResult);
                }
            }
        };
        DanmakuSimpleDialog mSimpleDialog = new DanmakuSimpleDialog(iContext, new DanmakuSimpleDialog.OnSendDanmakuDismissListener() {
            public void onDismiss(String iNoSendContents) {
                if (iCallback != null) {
                    ContentResult contentResult = new ContentResult();
                    contentResult.setResultCode(0);
                    // The unsent text is returned so the caller can keep it as a draft for the
                    // next opening.
                    contentResult.mContents = iNoSendContents;
                    contentResult.mIsFinished = false;
                    iCallback.onSuccess(contentResult);
                }
            }
        }, onClickSendDanmakuListener, 0);
        mSimpleDialog.show();
        // The placeholder tips and draft text are handed to the dialog only after show() has been
        // called.
        mSimpleDialog.setContext(iTips, iDraft);
    }

    /**
     * Callback type for dialog results, bounded to ApiResult so results can be serialised with
     * toJson.
     */
    interface IRequestCallback<T extends ApiResult> {
        void onFailure(T t);

        void onSuccess(T t);
    }
}
