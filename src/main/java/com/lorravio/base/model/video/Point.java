package com.lorravio.base.model.video;

import java.io.Serializable;

/**
 * A point of the feature: start in ms, its type (an ad point type among them), title and desc.
 */
public class Point implements Serializable {
    public double start;
    public String type;
    public String title;
    public String desc;
}
