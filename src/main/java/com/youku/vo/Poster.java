package com.youku.vo;

import android.graphics.Bitmap;

/** A poster of the home gallery: its picture address, and the bitmap once loaded. */
public class Poster {
    public String imgUrl;
    public Bitmap img;
    public boolean isLoadingImage;
    public boolean isLoadedImage;
}
