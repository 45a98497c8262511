package com.youku.vo;

import java.io.Serializable;

/** A captcha answer: the session it belongs to and its picture, base64-encoded. */
public class Captcha implements Serializable {
    public SessionCode results;

    public class SessionCode implements Serializable {
        public String sessionid;
        public String img_base64;
    }
}
