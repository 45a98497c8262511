/*
 * Answers every bind with a freshly built BasePlugin account authenticator and hands the system
 * that authenticator's binder.
 */
package com.youku.service.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        AbstractAccountAuthenticator authenticator = new BasePlugin(this);
        return authenticator.getIBinder();
    }
}
