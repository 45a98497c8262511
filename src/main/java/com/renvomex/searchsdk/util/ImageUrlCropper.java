/*
 * Appends a crop suffix to an image URL whose text carries a face marker, so that the requested
 * output box is centred on the face. cropUrl returns the input unchanged when the URL is empty,
 * already has an '@', is not a web URL, lacks the marker or has invalid numbers, and also when any
 * step throws. Otherwise it appends '@<pixW>w_<pixH>h_<left>-<top>-<w>-<h>a'. parseNextInt
 * supplies the six marker numbers in order.
 */
package com.renvomex.searchsdk.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlCropper {
    private static final Pattern facePattern = Pattern.compile("_face_w(\\d+)h(\\d+)_x(\\d+)y(\\d+)w(\\d+)h(\\d+)");
    private static final Pattern digitPattern = Pattern.compile("\\d+");

    public static String cropUrl(String src, int pixWidth, int pixHeight)
    {
        try {
            if (src == null || src.length() == 0)
                return src;
            // already contains crop parameters
            if (src.contains("@"))
                return src;
            // validate src
            if (!Patterns.WEB_URL.matcher(src).matches())
                return src;

            Matcher m = facePattern.matcher(src);
            if (!m.find())
                return src;

            String faceRangString = m.group();
            // The digit matcher walks the matched marker from left to right. The six reads
            // therefore give image width, image height, face left, face top, face width and face
            // height, in that order.
            Matcher n = digitPattern.matcher(faceRangString);

            // image size and face rect
            int imageWidth = parseNextInt(n);
            int imageHeight = parseNextInt(n);
            int faceLeft = parseNextInt(n);
            int faceTop = parseNextInt(n);
            int faceWidth = parseNextInt(n);
            int faceHeight = parseNextInt(n);

            if (imageWidth <= 0 || imageHeight <= 0
                    || faceLeft < 0 || faceTop < 0
                    || faceWidth <= 0 || faceHeight <= 0)
                return src;

            // The requested size is capped at 4096 on each side and keeps its aspect ratio; for
            // example, 8192x2048 becomes 4096x1024.
            if (pixWidth > 4096) {
                pixHeight = (int) (pixHeight * (4096.0f / pixWidth));
                pixWidth = 4096;
            }
            if (pixHeight > 4096) {
                pixWidth = (int) (pixWidth * (4096.0f / pixHeight));
                pixHeight = 4096;
            }
            // scale
            float scale;
            // Compares aspect ratios by cross-multiplying. If the image is wider than the output,
            // the crop spans the full image height. For example, an image of 1000x500 and an
            // output of 200x200 give 1000*200 > 200*500, so scale is 0.4 and the crop is 500x500.
            if (imageWidth * pixHeight > pixWidth * imageHeight) {
                scale = pixHeight / (float) imageHeight;
            } else {
                scale = pixWidth / (float) imageWidth;
            }
            int dstWidth = (int) (pixWidth / scale);
            int dstHeight = (int) (pixHeight / scale);
            dstWidth = Math.min(dstWidth, imageWidth);
            dstHeight = Math.min(dstHeight, imageHeight);
            if (dstWidth > 4096) {
                dstHeight = (int) (dstHeight * (4096.0f / dstWidth));
                dstWidth = 4096;
            }
            if (dstHeight > 4096) {
                dstWidth = (int) (dstWidth * (4096.0f / dstHeight));
                dstHeight = 4096;
            }

            // position
            // horizontal
            int dstLeft = 0;
            // Centres the crop on the face; if that would pass the right edge, the crop is aligned
            // to the right edge instead. For example, a face at x=700 with width 100 and a
            // 500-wide crop gives toRight = 1000, which fits, so left is 500.
            int toRight = faceLeft + faceWidth + (dstWidth - faceWidth) / 2;
            if (toRight <= imageWidth)
                dstLeft = (faceLeft - (dstWidth - faceWidth) / 2);
            else
                dstLeft = imageWidth - dstWidth;
            dstLeft = Math.max(dstLeft, 0);

            // vertical
            int dstTop = 0;
            // Same centring rule as above, applied vertically against the image height.
            int toBottom = faceTop + faceHeight + ((dstHeight - faceHeight) / 2);
            if (toBottom <= imageHeight)
                dstTop = (faceTop - ((dstHeight - faceHeight) / 2));
            else
                dstTop = imageHeight - dstHeight;
            dstTop = Math.max(dstTop, 0);

            // dstLeft and dstTop were already clamped to 0, so this mainly rejects non-positive
            // sizes, such as a zero or negative requested pixel size.
            if (dstLeft < 0 || dstTop < 0
                    || dstWidth <= 0 || dstHeight <= 0
                    || pixWidth <= 0 || pixHeight <= 0){
                return src;
            }
            // format: <src>@<PixWidth>w_<PixHeight>h_<DstLeft>-<DstTop>-<DstWidth>-<DstHeight>a
            StringBuilder sb = new StringBuilder();
            sb.append(src);
            sb.append('@');
            sb.append(pixWidth);
            sb.append('w');
            sb.append('_');
            sb.append(pixHeight);
            sb.append('h');
            sb.append('_');
            sb.append(dstLeft);
            sb.append('-');
            sb.append(dstTop);
            sb.append('-');
            sb.append(dstWidth);
            sb.append('-');
            sb.append(dstHeight);
            sb.append('a');

            return sb.toString();
        } catch (Throwable e) {
        }

        return src;
    }

    /**
     * Returns the next run of digits as an int, or -1 when none remains; cropUrl's range check
     * then rejects the -1. A run too large for int throws, and cropUrl's catch returns the source
     * URL.
     */
    static int parseNextInt(Matcher matcher)
    {
        if (matcher.find())
            return Integer.valueOf(matcher.group());
        return -1;
    }
}
