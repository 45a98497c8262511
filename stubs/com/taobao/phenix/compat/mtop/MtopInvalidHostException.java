// Stand-in for the Phenix network adapter: the image request failed (InvalidHost).
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopInvalidHostException extends NetworkResponseException {
    public MtopInvalidHostException(String message, Throwable cause) {
        super(0, message, 0, cause);
    }
}
