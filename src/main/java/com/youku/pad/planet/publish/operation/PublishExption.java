/*
 * Checked exception that keeps a numeric code and a message as fields and joins them as "code:X
 * message:Y" for getMessage().
 */
package com.youku.pad.planet.publish.operation;

public class PublishExption extends Exception {

    public final int mCode;
    public final String mMessage;

    public PublishExption(int code, String message) {
        super("code:" + code + " message:" + message);
        mCode = code;
        mMessage = message;
    }
}
