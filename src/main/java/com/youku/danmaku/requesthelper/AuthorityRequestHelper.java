/*
 * Fetches the authority list for a video, show and pid, and hands each non-null result to a
 * caller-supplied listener. The helper holds that listener only weakly, so it never keeps the
 * listener alive. Failures are logged and not forwarded.
 */
package com.youku.danmaku.requesthelper;

import com.youku.danmaku.dao.AuthorityList;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.util.DanmakuLog;

import java.lang.ref.WeakReference;

public final class AuthorityRequestHelper {

    /**
     * The reference is weak, so a listener that has already been garbage-collected is skipped when
     * the response arrives.
     */
    private WeakReference<IAuthorityResult> authorityResultRef;

    public AuthorityRequestHelper(IAuthorityResult result) {
        authorityResultRef = new WeakReference<>(result);
    }

    public void requestAuthorityList(String aVid, String aShowId, String aPid) {
        DanmakuRequest.getAuthorityList(aVid, aShowId, aPid, new DanmakuRequest.IDanmakuCallback<AuthorityList>() {
            @Override
            public void onSuccess(AuthorityList aAuthorityList) {
                // A null payload is dropped the same way a collected listener is, so the listener
                // never sees null.
                if((aAuthorityList != null) && (authorityResultRef != null) && (authorityResultRef.get() != null)) {
                    authorityResultRef.get().onSuccess(aAuthorityList);
                }
            }

            @Override
            public void onFailure(int aErrCode, String aErrMsg) {
                DanmakuLog.logError("getAuthorityList failed: " + aErrMsg);
            }
        });
    }

    public interface IAuthorityResult {
        void onSuccess(AuthorityList authorityList);
    }
}
