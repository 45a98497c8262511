// Stand-in for the Phenix network adapter: the image request failed (ConnectTimeout).
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopConnectTimeoutException extends NetworkResponseException {
    public MtopConnectTimeoutException(String message, Throwable cause) {
        super(0, message, 0, cause);
    }
}
