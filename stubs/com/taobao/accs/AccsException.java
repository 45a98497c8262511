// Stand-in for the ACCS push SDK: a failure of the push channel.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
