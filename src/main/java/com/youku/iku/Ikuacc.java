/*
 * Mirrors the accelerator's description document: basic holds format and OS, and
 * interactions.accelerator holds a port item, the same path LanCommunication reads by hand.
 */
package com.youku.iku;

public class Ikuacc {

    public String role;

    public BasicItem basic;

    public InteractionsItem interactions;

    public class InteractionsItem {

        public AcceleratorItem accelerator;
    }

    public class AcceleratorItem {

        public PortItem portItem;
    }

    public class BasicItem {

        public String mformat;

        public String os;
    }

    public class PortItem {

        String port;
    }


}
