package com.youku.upsplayer.module;

/**
 * One part of a pay scene: a title, subtitle, label or button (code and type), its text, and for
 * a button what it does (action mode 3 or 4 opens the pay page) with the parameters it sends.
 */
public class Component {
    public String code;
    public String type;
    public String text;
    public Action action;

    public static class Action {
        public int mode;
        public Params params;
    }

    public static class Params {
        public String code;
        public String show_id;
        public String spm;
        public String scm;
        public String sbm;
    }
}
