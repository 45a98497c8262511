package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * The EM block of an ad: tracking URLs of the viewer's interactions with it.
 */
public class EMInfo implements Serializable {
    public EMItem SKIP;
    public EMItem VIEW;
    public EMItem CLOSE;
    public EMItem PLAY;
    public EMItem FULL;
    public EMItem EXFU;
    public EMItem PAUSE;
    public EMItem VR;
    public List<EMEvent> EVENT;
}
