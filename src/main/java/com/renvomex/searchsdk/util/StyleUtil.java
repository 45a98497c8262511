/*
 * Holds the colour and image themes for the search UI. A singleton keeps a built-in default
 * StyleSet plus maps of named style sets and their time windows, from which selectStyle picks the
 * current set. A named set is used only when its window contains the adjusted current time and
 * every section validates, meaning it was marked ready and each of its images has been downloaded;
 * otherwise the default is used. The image helpers decode a downloaded file, or a fallback
 * resource, into Bitmaps cached under 'imgicon:' keys. DownloadRunnable fetches an image into its
 * file and records whether that worked.
 */
package com.renvomex.searchsdk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.youku.httpcommunication.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StyleUtil {

    /**
     * Computed when the class loads, so AppContext.context must already be set at that point.
     * DownloadRunnable creates this directory if it is missing.
     */
    private static final File cacheDir = new File(StorageUtils.getCacheDir(AppContext.context), "soku_style");
    private static BitmapCache sIconCache = BitmapCache.getInstance();
    private StyleSet currentStyle;
    private Map<String, StyleSet> styleMap;
    private Map<String, StyleTimeRange> styleTimes;
    private StyleSet defaultStyle;
    private boolean styleDirty = false;

    /**
     * Runs at most two worker threads and keeps none idle. When the queue of 100000 tasks is full,
     * the submitting thread runs the task itself.
     */
    private static Executor executor = new ThreadPoolExecutor(0, 2,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(100000),
                    new ThreadPoolExecutor.CallerRunsPolicy());

    private StyleUtil() {
        styleTimes = new HashMap<String, StyleTimeRange>();
        styleMap = new HashMap<String, StyleSet>();

        // init defaultStyle
        defaultStyle = new StyleSet();
        defaultStyle.searchStyle = new SearchStyle();
        defaultStyle.searchStyle.subtitleColor = Color.parseColor("#ff666666");
        defaultStyle.searchStyle.titleColor = Color.parseColor("#ff333333");
        defaultStyle.searchStyle.keywordColor = Color.parseColor("#ff333333");
        defaultStyle.searchStyle.maskColor = Color.parseColor("#00262626");
        defaultStyle.searchStyle.mLineColor = Color.parseColor("#ffe5e5e5");
        defaultStyle.searchStyle.separatorColor = Color.parseColor("#ffe1e1e1");
        defaultStyle.searchStyle.inputTextColor = Color.parseColor("#ff333333");
        defaultStyle.searchStyle.searchBoxColor = Color.parseColor("#fff0f0f0");
        defaultStyle.searchStyle.setReady(true);

        defaultStyle.filterStyle = new FilterStyle();
        defaultStyle.filterStyle.mTextColor = Color.parseColor("#ff444444");
        defaultStyle.filterStyle.selectedTextColor = Color.parseColor("#ff2692ff");
        defaultStyle.filterStyle.mLineColor = Color.parseColor("#ffe5e5e5");
        defaultStyle.filterStyle.secondaryTextColor = Color.parseColor("#ff666666");
        defaultStyle.filterStyle.hintColor = Color.parseColor("#ff666666");
        defaultStyle.filterStyle.arrowColor = Color.parseColor("#ff666666");
        defaultStyle.filterStyle.panelBgColor = Color.parseColor("#fff9f9f9");
        defaultStyle.filterStyle.dividerColor = Color.parseColor("#ffebebeb");
        defaultStyle.filterStyle.setReady(true);

        defaultStyle.videoStyle = new VideoStyle();
        defaultStyle.videoStyle.primaryTextColor = Color.parseColor("#ff333333");
        defaultStyle.videoStyle.secondaryTextColor = Color.parseColor("#ff666666");
        defaultStyle.videoStyle.hintTextColor = Color.parseColor("#ff999999");
        defaultStyle.videoStyle.backgroundColor = Color.parseColor("#ffffffff");
        defaultStyle.videoStyle.panelColor = Color.parseColor("#fff5f6f8");
        defaultStyle.videoStyle.borderColor = Color.parseColor("#ffcccccc");
        defaultStyle.videoStyle.accentColor = Color.parseColor("#ff0596d8");
        defaultStyle.videoStyle.dividerColor = Color.parseColor("#ffe3e3e3");
        defaultStyle.videoStyle.selectedTextColor = Color.parseColor("#ff2692ff");
        defaultStyle.videoStyle.checkedTextColor = Color.parseColor("#ff2692ff");
        defaultStyle.videoStyle.mCateColor = Color.parseColor("#ff1aabb4");
        defaultStyle.videoStyle.mHighlightColor = Color.parseColor("#ffDE2716");
        defaultStyle.videoStyle.setReady(true);

        defaultStyle.commonStyle = new CommonStyle();
        defaultStyle.commonStyle.mLineColor = Color.parseColor("#ffe5e5e5");
        defaultStyle.commonStyle.mBgColor = Color.parseColor("#ffffffff");
        defaultStyle.commonStyle.setReady(true);
    }
    
    /**
     * Prefers the image's downloaded file, cached by file name, and otherwise the resource id,
     * cached by id, so later calls reuse the Bitmap. width and height are dimension resource ids,
     * resolved to pixels for the bounds. Returns null when decoding yields no Bitmap.
     */
    public static Drawable loadDrawable(Resources resources,ImageInfo imageInfo, int res, int width, int height) {
        if (imageInfo != null && imageInfo.file.exists()) {
            String key = "imgicon:" + imageInfo.file.getName();
            Bitmap bitmap = sIconCache.get(key);
            if (bitmap == null) {
                try {
                	bitmap = BitmapFactory.decodeFile(imageInfo.file.getAbsolutePath());
                	sIconCache.put(key, bitmap);
                } catch (Exception e) {
                	// A decode failure is logged only when AppContext.isShowLog is set; bitmap
                	// stays null and the method returns null.
                	if (AppContext.isShowLog)
                        Log.e("!!!", "getImgDrawable", e);
                }
            }

            Drawable bd = null;
            if (bitmap != null) {
                bd = new BitmapDrawable(resources, bitmap);
                bd.setBounds(0, 0, resources.getDimensionPixelSize(width), resources.getDimensionPixelSize(height));
            }
            return bd;
        }else{
        	String key = "imgicon:" + res;
            Bitmap bitmap = sIconCache.get(key);
            if (bitmap == null) {
                try {
                	bitmap = BitmapFactory.decodeResource(resources,res);
                	sIconCache.put(key, bitmap);
                } catch (Exception e) {
                	if (AppContext.isShowLog)
                        Log.e("!!!", "getImgDrawable", e);
                }
            }

            Drawable bd = null;
            if (bitmap != null) {
                bd = new BitmapDrawable(resources, bitmap);
                bd.setBounds(0, 0, resources.getDimensionPixelSize(width), resources.getDimensionPixelSize(height));
            }
            return bd;
        }
    }

    /**
     * Uses the same cache keys as loadDrawable, so a Bitmap decoded by either method is reused by
     * the other. Falls back to defaultResId when there is no existing file or decoding yields
     * nothing.
     */
    public void bindImageView(ImageInfo imageInfo, ImageView imageView, int defaultResId) {
        if (imageInfo != null && imageInfo.file.exists()) {
            String key = "imgicon:" + imageInfo.file.getName();
            Bitmap bitmap = sIconCache.get(key);
            if (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeFile(imageInfo.file.getAbsolutePath());
                    sIconCache.put(key, bitmap);
                } catch (Exception e) {
                    if (AppContext.isShowLog)
                        Log.e("!!!", "bindImageViewBitmap", e);
                }
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(defaultResId);
            }
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    public static class StyleSet {
        public SearchStyle searchStyle;
        public FilterStyle filterStyle;
        public VideoStyle videoStyle;
        public CommonStyle commonStyle;

        /**
         * With logging on and showTips set, a tip appears only for the first failing section,
         * checked in the order search, filter, common, video. The result uses the
         * non-short-circuit &, so every section's validate runs and records its own failedUrl. All
         * four sections must be non-null.
         */
        public boolean validateAll(boolean showTips) {
            if (AppContext.isShowLog && showTips) {
                if (!searchStyle.validate()) {
                    SearchSdkUtil.showTips("Style.Search error [" + searchStyle.failedUrl + "]");
                } else if (!filterStyle.validate()) {
                    SearchSdkUtil.showTips("Style.Filter error [" + filterStyle.failedUrl + "]");
                } else if (!commonStyle.validate()) {
                    SearchSdkUtil.showTips("Style.Common error [" + commonStyle.failedUrl + "]");
                } else if (!videoStyle.validate()) {
                    SearchSdkUtil.showTips("Style.Video error [" + videoStyle.failedUrl + "]");
                }
            }

            return searchStyle.validate()
                    & filterStyle.validate()
                    & videoStyle.validate()
                    & commonStyle.validate();
        }
    }

    public static class SearchStyle extends BaseStyle {
        public int mLineColor;
        public int subtitleColor;
        public int titleColor;
        public int keywordColor;
        public int maskColor;
        public int separatorColor;
        public int inputTextColor;
        public int searchBoxColor;
    }

    public static class FilterStyle extends BaseStyle {
        public int mTextColor;
        public int selectedTextColor;
        public int mLineColor;

        public int hintColor;
        public int secondaryTextColor;
        public int dividerColor;

        public int arrowColor;
        public ImageInfo backgroundImage;
        public int panelBgColor;
        public ImageInfo icon;
    }

    public static class VideoStyle extends BaseStyle {
        public int primaryTextColor;
        public int secondaryTextColor;
        public int hintTextColor;
        public int backgroundColor;
        public int panelColor;
        public int borderColor;
        public int accentColor;
        public int dividerColor;

        public int selectedTextColor;
        public int checkedTextColor;

        public ImageInfo backgroundImage;

        public int mCateColor;
        public int mHighlightColor;
        public ImageInfo cateIcon;
    }

    public static class CommonStyle extends BaseStyle {
        public int mLineColor;
        public int mBgColor;
    }

    /**
     * file is the local copy of the image; the image helpers read it only when it exists, and
     * DownloadRunnable sets downloaded.
     */
    public static class ImageInfo {
        public String mImgUrl;
        public File file;
        public boolean downloaded = false;
    }

    /**
     * Window in which a named style may be selected; selectStyle reads it by style id.
     */
    private static class StyleTimeRange {
        public long startTime;
        public long endTime;
    }

    private abstract static class BaseStyle {
        protected boolean ready = false;
        protected ImageInfo[] images;
        protected String failedUrl;

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        /**
         * A null entry counts as ready whenever the section is ready; any other entry must also be
         * downloaded.
         */
        private boolean isImageReady(ImageInfo imageInfo) {
            return imageInfo != null ? ready & imageInfo.downloaded : ready;
        }

        /**
         * Failure persists: the first image that is not downloaded sets failedUrl and clears
         * ready, so later calls return false until setReady(true) is called again. With no images
         * array, the result is just the ready flag.
         */
        public boolean validate() {
            if (ready && images != null) {
                for (ImageInfo imageInfo : images) {
                    if (!isImageReady(imageInfo)) {
                        failedUrl = imageInfo.mImgUrl;
                        ready = false;
                        break;
                    }
                }
            }
            return ready;
        }
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized StyleUtil getInstance() {
        if (instance == null) {
            instance = new StyleUtil();
        }
        return instance;
    }

    public static StyleUtil instance = null;

    /**
     * Falls back to the default when the id is empty, has no time window, is outside its window,
     * is missing from styleMap or fails validateAll. The validateAll call may also show a tip.
     */
    public void selectStyle(String styleId) {
        if (!TextUtils.isEmpty(styleId)) {
            StyleTimeRange tr = styleTimes.get(styleId);
            // Range bounds are compared in seconds, with the current time adjusted by
            // StringUtils2.TIMESTAMP. Both ends are exclusive.
            long timestamp = System.currentTimeMillis() / 1000L + StringUtils2.TIMESTAMP;

            if (tr != null && tr.startTime < timestamp && timestamp < tr.endTime) {
                currentStyle = styleMap.get(styleId);
                if (currentStyle == null || !currentStyle.validateAll(true)) {
                    currentStyle = defaultStyle;
                }
            } else {
                currentStyle = defaultStyle;
            }
        } else {
            currentStyle = defaultStyle;
        }
    }

    /**
     * Never returns null: before any selection it stores the default and returns it.
     */
    public StyleSet getCurrentStyle() {
        if (currentStyle == null) {
            currentStyle = defaultStyle;
        }
        return currentStyle;
    }

    public StyleSet getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * False before either selectStyle or getCurrentStyle has set a style.
     */
    public boolean isDefaultStyle() {
        return currentStyle != null && currentStyle == defaultStyle;
    }

    /**
     * An existing file counts as downloaded without a fetch; otherwise downloaded takes the result
     * of FileUtils2.downloadFile. The shared cache directory is created first if it is missing.
     */
    private static class DownloadRunnable implements Runnable {
        private ImageInfo mImageInfo;

        public DownloadRunnable(ImageInfo imageInfo) {
            this.mImageInfo = imageInfo;
        }

        @Override
        public void run() {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            if (mImageInfo.file.exists()) {
                mImageInfo.downloaded = true;
            } else {
                mImageInfo.downloaded = FileUtils2.downloadFile(mImageInfo.mImgUrl, mImageInfo.file);
            }
        }
    }
}
