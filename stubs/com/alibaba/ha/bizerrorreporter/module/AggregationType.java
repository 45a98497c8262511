// Stand-in for the HA business-error reporter SDK: how reports are grouped.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK
}
