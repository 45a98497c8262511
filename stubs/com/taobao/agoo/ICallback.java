// Stand-in for the Agoo push-registration SDK: the outcome of a bind.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMessage);
}
