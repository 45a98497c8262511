// Stand-in for the Phenix network adapter: any other failed image request; extra code -200 means no network.
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopIndifferentException extends NetworkResponseException {
    public MtopIndifferentException(int extraCode, String message, Throwable cause) {
        super(0, message, extraCode, cause);
    }
}
