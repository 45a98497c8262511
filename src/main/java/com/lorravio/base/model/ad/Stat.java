package com.lorravio.base.model.ad;

import java.io.Serializable;

/**
 * One tracking URL of an ad: U is the URL, T the play second that fires it (empty for at once),
 * SDK who sends it (0 the ad SDK itself, 1 the MMA monitor, 9 the ad server).
 */
public class Stat implements Serializable {
    public String U;
    public String T;
    public int SDK;
}
