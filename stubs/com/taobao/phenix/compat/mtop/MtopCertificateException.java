// Stand-in for the Phenix network adapter: the image request failed (Certificate).
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopCertificateException extends NetworkResponseException {
    public MtopCertificateException(String message, Throwable cause) {
        super(0, message, 0, cause);
    }
}
