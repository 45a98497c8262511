package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * One interaction of an ad's EM block (skip, view, close, ...): the URLs it fires.
 */
public class EMItem implements Serializable {
    public List<Stat> IMP;
}
