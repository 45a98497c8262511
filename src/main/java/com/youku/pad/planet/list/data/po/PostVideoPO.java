/*
 * Serializable type for CardItemContentPO's video field; it declares no data fields.
 */
package com.youku.pad.planet.list.data.po;

import java.io.Serializable;

/**
 * pad没有 映射视频
 */
public class PostVideoPO implements Serializable {

    private static final long serialVersionUID = 4039965548523792731L;
}
