package com.youku.interaction.utils;

import android.text.TextUtils;
import android.webkit.WebChromeClient;

/** What a page's file input asks for: the mime types, a capture hint and whether many files. */
public class FileChooserOptions {
    public String acceptType;
    public String capture;
    public boolean allowMultiple;

    public static FileChooserOptions fromAcceptType(String acceptType) {
        return fromAcceptTypeAndCapture(acceptType, null);
    }

    public static FileChooserOptions fromAcceptTypeAndCapture(String acceptType, String capture) {
        FileChooserOptions options = new FileChooserOptions();
        options.acceptType = acceptType;
        options.capture = capture;
        return options;
    }

    public static FileChooserOptions fromParams(WebChromeClient.FileChooserParams params) {
        FileChooserOptions options = new FileChooserOptions();
        if (params != null) {
            String[] types = params.getAcceptTypes();
            options.acceptType = types == null ? null : TextUtils.join(",", types);
            options.capture = params.isCaptureEnabled() ? "camera" : null;
            options.allowMultiple = params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        }
        return options;
    }

    /** The mime type for the picker: the first accepted type, or any file. */
    public String getMimeType() {
        if (TextUtils.isEmpty(acceptType)) {
            return "*/*";
        }
        String first = acceptType.split(",")[0].trim();
        return first.contains("/") ? first : "*/*";
    }
}
