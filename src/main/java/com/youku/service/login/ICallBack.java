package com.youku.service.login;

/**
 * Result of a login, registration or logout request.
 */
public interface ICallBack {
    void onSuccess();

    void onFailed(LoginException e);
}
