/*
 * Holds a context and a weakly held listener for template results. No request method is defined
 * here, so nothing in this class ever calls the listener.
 */
package com.youku.danmaku.requesthelper;

import android.content.Context;

import com.youku.danmaku.dao.TemplateList;

import java.lang.ref.WeakReference;
import java.util.List;

public class TemplateRequestHelper extends BaseRequestHelper {
    private Context mContext;
    private WeakReference<ITemplateRequestListener> listenerRef;

    public TemplateRequestHelper(Context context, ITemplateRequestListener listener) {
        this.mContext = context;
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Callers implement this to receive either the template list or an error code with its
     * message.
     */
    public interface ITemplateRequestListener{
        void onSuccess(List<TemplateList.Template> templates);
        void onFail(int errCode, String errMsg);
    }
}
