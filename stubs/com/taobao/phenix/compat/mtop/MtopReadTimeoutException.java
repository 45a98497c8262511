// Stand-in for the Phenix network adapter: the image request failed (ReadTimeout).
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopReadTimeoutException extends NetworkResponseException {
    public MtopReadTimeoutException(String message, Throwable cause) {
        super(0, message, 0, cause);
    }
}
