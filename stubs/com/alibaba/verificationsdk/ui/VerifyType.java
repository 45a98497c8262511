// Stand-in for the verification SDK: the kind of human check.
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA,
    SMS
}
