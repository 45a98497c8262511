// Stand-in for the Phenix network adapter: the image request failed (InvalidUrl).
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopInvalidUrlException extends NetworkResponseException {
    public MtopInvalidUrlException(String message, Throwable cause) {
        super(0, message, 0, cause);
    }
}
