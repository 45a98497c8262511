package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the scene point ("dot") request: the scene points of a video.
 */
public class ScenePointInfo implements Serializable {
    public List<SceneStyleInfo> ITEM;
}
