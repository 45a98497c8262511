// Stand-in for the Passport sign-in SDK: texts and colours of a login invitation dialog.
package com.youku.passport.libs;

import java.io.Serializable;

public class LoginStyle implements Serializable {
    public String titleText;
    public String titleContent;
    public String subTitleText;
    public String subTitleContent;
    public String buttonText;
    public String changeTitleText;
    public String changeTitleContent;
    public String changeSubTitleText;
    public String changeSubTitleContent;
    public String changeButtonText;
    public int titleIntColor;
    public int subTitleIntColor;
    public int changeSubTitleIntColor;
    public int buttonBgIntColor;
    public int buttonTextIntColor;
    public int inputBgIntColor;
    public int inputBorderIntColor;
    public int inputTextIntColor;
    public int retryDefaultIntColor;
    public int retryHighlightIntColor;
    public int voiceCodeDefaultIntColor;
    public int voiceCodeHighlightIntColor;
    public String backgroundImageUrl;
    public String closeIconImageUrl;
}
