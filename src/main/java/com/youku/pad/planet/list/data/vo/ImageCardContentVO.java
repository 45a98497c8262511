/*
 * Card content with an ordered, initially empty list of images.
 */
package com.youku.pad.planet.list.data.vo;

import java.util.ArrayList;
import java.util.List;

public class ImageCardContentVO extends BaseCardContentVO {
    public List<ImagePicVO> mImageList = new ArrayList<>();
}
