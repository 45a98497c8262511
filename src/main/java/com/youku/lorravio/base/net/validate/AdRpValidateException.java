/*
 * Unchecked exception thrown by BaseRpValidator.validate when throwOnFailure is set, carrying the
 * failure text.
 */
package com.youku.lorravio.base.net.validate;

class AdRpValidateException extends RuntimeException {

    private String mValidateMessage;

    public AdRpValidateException(String validateMessage) {
        super(validateMessage);
        this.mValidateMessage = validateMessage;
    }

    public String getValidateMessage() {
        return mValidateMessage;
    }
}
