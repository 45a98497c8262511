// Stand-in for the Weex engine: a failure of the engine's registry.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
