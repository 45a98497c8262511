/*
 * Supplies a HostnameVerifier whose verify method returns true for every hostname and SSL session
 * it is given.
 */
package com.youku.service.download.v2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
