/*
 * Serializable type for CardItemContentPO's vote field, with no data fields.
 */
package com.youku.pad.planet.list.data.po;

import java.io.Serializable;

public class VoteContentPO implements Serializable {
    private static final long serialVersionUID = 1821183330452402133L;
}
