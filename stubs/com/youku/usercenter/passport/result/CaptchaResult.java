// Stand-in for the Passport sign-in SDK: an answer that may ask for a captcha.
package com.youku.usercenter.passport.result;

public class CaptchaResult extends Result {
}
