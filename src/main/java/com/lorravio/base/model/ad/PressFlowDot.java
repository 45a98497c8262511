package com.lorravio.base.model.ad;

import java.io.Serializable;

/**
 * Where a press-flow ad sits in the feature: STA, its start second.
 */
public class PressFlowDot implements Serializable {
    public int STA;
}
