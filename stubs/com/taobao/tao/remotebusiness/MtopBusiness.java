// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/** A call whose outcome goes to an IRemoteBaseListener: success, business error or system error. */
public class MtopBusiness extends MtopBuilder {
    private boolean showLoginUI;

    private MtopBusiness(Mtop mtop, IMTOPDataObject dataObject) {
        super(mtop, ReflectUtil.convertToMtopRequest(dataObject));
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject dataObject) {
        return new MtopBusiness(mtop, dataObject);
    }

    /** No sign-in page is shown by the gateway here; a call that needs a session gets its error answer. */
    public MtopBusiness showLoginUI(boolean showLoginUI) {
        this.showLoginUI = showLoginUI;
        return this;
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        addListener(listener);
        return this;
    }

    public void startRequest() {
        asyncRequest();
    }

    @Override
    protected void deliver(MtopResponse response) {
        if (!(listener instanceof IRemoteBaseListener)) {
            super.deliver(response);
            return;
        }
        IRemoteBaseListener remote = (IRemoteBaseListener) listener;
        if (response.isApiSuccess()) {
            remote.onSuccess(0, response, null, null);
        } else if (response.isSystemError() || response.isNetworkError() || response.isMtopSdkError()
                || response.isSessionInvalid()) {
            remote.onSystemError(0, response, null);
        } else {
            remote.onError(0, response, null);
        }
    }
}
