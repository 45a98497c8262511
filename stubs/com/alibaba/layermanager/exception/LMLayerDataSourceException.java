// Stand-in for the Alibaba layer-manager SDK: a layer that the configuration does not hold.
package com.alibaba.layermanager.exception;

public class LMLayerDataSourceException extends Exception {
    public LMLayerDataSourceException(String message) {
        super(message);
    }
}
