package com.youku.image;

import android.graphics.Bitmap;

/**
 * 异步加载网络图片：缩放到设定大小（setImageSize），按设定高度裁掉图片底部（setCropHeight）。
 * 视图复用时只有最后一次请求的图片会显示。
 */
public class ImageResizer extends ImageWorker {
    private int imageWidth;
    private int imageHeight;
    private int cropHeight;

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setCropHeight(int height) {
        cropHeight = height;
    }

    @Override
    protected Bitmap processBitmap(Bitmap bitmap) {
        if (imageWidth > 0 && imageHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
        }
        if (cropHeight > 0 && cropHeight < bitmap.getHeight()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropHeight);
        }
        return bitmap;
    }
}
