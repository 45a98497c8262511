/*
 * Hands every caller one shared LoginManagerImpl as its ILogin, created on first use under a class
 * lock.
 */
package com.youku.service.login;

public abstract class LoginManager implements ILogin {
    private static LoginManagerImpl loginImpl;

    public static synchronized ILogin getInstance() {
        if (loginImpl == null) {
            loginImpl = new LoginManagerImpl();
        }
        return loginImpl;
    }
}
