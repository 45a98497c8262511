// Stand-in for the Passport sign-in SDK: changes a copy of a login style, setter by setter.
package com.youku.passport.libs;

public class LoginStyleUpdater {
    private final LoginStyle style = new LoginStyle();

    /** Starts from a copy of base (or an empty style when base is null). */
    public LoginStyleUpdater(LoginStyle base) {
        if (base != null) {
            style.titleText = base.titleText;
            style.titleContent = base.titleContent;
            style.subTitleText = base.subTitleText;
            style.subTitleContent = base.subTitleContent;
            style.buttonText = base.buttonText;
            style.changeTitleText = base.changeTitleText;
            style.changeTitleContent = base.changeTitleContent;
            style.changeSubTitleText = base.changeSubTitleText;
            style.changeSubTitleContent = base.changeSubTitleContent;
            style.changeButtonText = base.changeButtonText;
            style.titleIntColor = base.titleIntColor;
            style.subTitleIntColor = base.subTitleIntColor;
            style.changeSubTitleIntColor = base.changeSubTitleIntColor;
            style.buttonBgIntColor = base.buttonBgIntColor;
            style.buttonTextIntColor = base.buttonTextIntColor;
            style.inputBgIntColor = base.inputBgIntColor;
            style.inputBorderIntColor = base.inputBorderIntColor;
            style.inputTextIntColor = base.inputTextIntColor;
            style.retryDefaultIntColor = base.retryDefaultIntColor;
            style.retryHighlightIntColor = base.retryHighlightIntColor;
            style.voiceCodeDefaultIntColor = base.voiceCodeDefaultIntColor;
            style.voiceCodeHighlightIntColor = base.voiceCodeHighlightIntColor;
            style.backgroundImageUrl = base.backgroundImageUrl;
            style.closeIconImageUrl = base.closeIconImageUrl;
        }
    }

    public LoginStyleUpdater setTitleText(String value) {
        style.titleText = value;
        return this;
    }

    public LoginStyleUpdater setTitleContent(String value) {
        style.titleContent = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleText(String value) {
        style.subTitleText = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleContent(String value) {
        style.subTitleContent = value;
        return this;
    }

    public LoginStyleUpdater setBtnText(String value) {
        style.buttonText = value;
        return this;
    }

    public LoginStyleUpdater setChangeTitleText(String value) {
        style.changeTitleText = value;
        return this;
    }

    public LoginStyleUpdater setChangeTitleContent(String value) {
        style.changeTitleContent = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleText(String value) {
        style.changeSubTitleText = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleContent(String value) {
        style.changeSubTitleContent = value;
        return this;
    }

    public LoginStyleUpdater setChangeBtnText(String value) {
        style.changeButtonText = value;
        return this;
    }

    public LoginStyleUpdater setTitleColor(int value) {
        style.titleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleColor(int value) {
        style.subTitleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleColor(int value) {
        style.changeSubTitleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setBtnBgColor(int value) {
        style.buttonBgIntColor = value;
        return this;
    }

    public LoginStyleUpdater setBtnTextColor(int value) {
        style.buttonTextIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputBgColor(int value) {
        style.inputBgIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputBorderColor(int value) {
        style.inputBorderIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputTextColor(int value) {
        style.inputTextIntColor = value;
        return this;
    }

    public LoginStyleUpdater setRetryDefaultColor(int value) {
        style.retryDefaultIntColor = value;
        return this;
    }

    public LoginStyleUpdater setRetryHighlightColor(int value) {
        style.retryHighlightIntColor = value;
        return this;
    }

    public LoginStyleUpdater setVoiceCodeDefaultColor(int value) {
        style.voiceCodeDefaultIntColor = value;
        return this;
    }

    public LoginStyleUpdater setVoiceCodeHighlightColor(int value) {
        style.voiceCodeHighlightIntColor = value;
        return this;
    }

    public LoginStyle build() {
        return style;
    }
}
