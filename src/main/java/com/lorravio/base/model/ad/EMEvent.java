package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * A tracked event of an ad's EM block: TYPE 1 skip, 24 change, 25 red; IMP the URLs it fires.
 */
public class EMEvent implements Serializable {
    public int TYPE;
    public List<Stat> IMP;
}
