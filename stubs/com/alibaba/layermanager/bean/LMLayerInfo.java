// Stand-in for the Alibaba layer-manager SDK: the configuration of one layer.
package com.alibaba.layermanager.bean;

public class LMLayerInfo {
    public String id;
    public String className;

    public LMLayerInfo(String id, String className) {
        this.id = id;
        this.className = className;
    }
}
