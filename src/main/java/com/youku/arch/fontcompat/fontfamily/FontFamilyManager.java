/*
 * Keeps an in-memory map from family name to FontFamily, loaded from the info files that
 * FontFamilyStorage writes. A fetch task's results go to replaceFontFamilies. This clears the map
 * and starts a download for each family that has no face file on disk yet. When every file of a
 * family downloads, its info file is saved and message 1 goes to a main-looper handler, which
 * notifies downloadListener if one is set. The map is refilled only by loadFontFamilies, which
 * runs in the constructor and again on any getFontFamily call made while the map is empty.
 */
package com.youku.arch.fontcompat.fontfamily;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontFamilyManager {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile FontFamilyManager instance;
    private Context mApplicationContext;
    /**
     * Only the value 2 is tested, to choose between the downloader network settings 1 and 7.
     */
    private int networkType = 2;

    /**
     * Created at construction and bound to the main looper, so download-complete callbacks reach
     * the listener on the main thread.
     */
    private ManagerHandler handler = new ManagerHandler(this);
    private HashMap<String, FontFamily> fontFamilies = new HashMap<>();

    private FontDownloadListener downloadListener;

    public interface FontDownloadListener {
        void downloadComplete(FontFamily fontFamily);
    }

    public FontDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    private FontFamilyManager(Context applicationContext) {
        // Stores the application context, so the long-lived singleton keeps no reference to a
        // shorter-lived context. It then reads any saved families from disk right away.
        this.mApplicationContext = applicationContext.getApplicationContext();
        loadFontFamilies();
    }

    /**
     * The first caller's context decides the storage location, and later arguments are ignored.
     */
    public static FontFamilyManager getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (FontFamilyManager.class) {
                if (instance == null) {
                    instance = new FontFamilyManager(applicationContext);
                }
            }
        }
        return instance;
    }

    public FontFamily getFontFamily(String fontFamily) {
        // An empty map triggers a disk read on each lookup until some family loads. This is how
        // families saved after replaceFontFamilies cleared the map become visible.
        if (fontFamilies.size() == 0) {
            loadFontFamilies();
        }
        return fontFamilies.get(fontFamily);
    }

    public void loadFontFamilies() {
        FontFamily[] result = FontFamilyStorage.loadFontFamilies(mApplicationContext);
        // A null result from storage (no directory or no readable info files) leaves the current
        // map untouched. Families with the same name overwrite each other, and the last one read
        // wins.
        if (result != null) {
            fontFamilies.clear();
            for (FontFamily fontFamily : result) {
                if (fontFamily != null) {
                    fontFamilies.put(fontFamily.getName(), fontFamily);
                }
            }
        }
    }

    void replaceFontFamilies(FontFamily[] list) {
        if (list != null) {
            // The map stays empty after this call, and the families are only downloaded, not
            // registered.
            fontFamilies.clear();
            for (FontFamily fontFamily : list) {
                downloadFontFamily(fontFamily);
            }
        }
    }

    private String getFontDirectory() {
        return FontFamilyStorage.getFontFamilyDir(mApplicationContext);
    }

    private void downloadFontFamily(final FontFamily fontFamily) {
        // Families without faces are neither downloaded nor saved.
        if (fontFamily == null || fontFamily.typefaces == null || fontFamily.typefaces.length <= 0) {
            return;
        }

        // a family with any face already on disk is skipped
        boolean isAvailable = false;
        final HashMap<String, FontFace> faceByUrl = new HashMap<>();
        for (FontFace face : fontFamily.typefaces) {
            final String filePath = face.getFilePath();
            // Faces listed before the first existing file still get added to faceByUrl, but the
            // break makes the whole family skip downloading.
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    isAvailable = true;
                    break;
                }
            }
            if (face.getDownloadUrl() != null) {
                // Faces sharing a URL collapse into one entry, and the last one wins, so only that
                // face later receives the downloaded file path.
                faceByUrl.put(face.getDownloadUrl(), face);
            }
        }

        if (!isAvailable) {
            if (faceByUrl.size() > 0) {
                final DownloadRequest request = new DownloadRequest();
                request.downloadList = buildDownloadItems(faceByUrl);
                request.downloadParam = new Param();
                // The business id is derived from the family name, so each family is a separate
                // request.
                request.downloadParam.bizId = "download_fonts_" + fontFamily.getName();
                request.downloadParam.network = networkType == 2 ? 1 : 7;
                request.downloadParam.callbackCondition = 0;
                request.downloadParam.foreground = true;
                request.downloadParam.priority = 20;
                // This is the same per-family folder where saveFontFamily writes the info file.
                request.downloadParam.fileStorePath = getFontDirectory() + "/" + fontFamily.getName();

                Downloader.getInstance().download(request, new DownloadListener() {

                    @Override
                    public void onFinish(boolean isAllSuccess) {
                        // Persisting happens only after all items succeed. A partial download
                        // leaves no info file, though file paths already set by onDownloadFinish
                        // remain on the in-memory faces.
                        if (isAllSuccess) {
                            FontFamilyStorage.saveFontFamily(mApplicationContext, fontFamily);
                            // The what value 1 must match the case in
                            // ManagerHandler.handleMessage, and the family travels as the message
                            // object.
                            Message msg = Message.obtain(null, 1, fontFamily);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                    }

                    @Override
                    public void onDownloadStateChange(String s, boolean b) {
                    }

                    @Override
                    public void onDownloadError(String s, int i, String s1) {

                    }

                    @Override
                    public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

                    }

                    @Override
                    public void onDownloadFinish(String url, String filePath) {
                        // The finished URL maps back to its face through faceByUrl, so the saved
                        // JSON records each face's local file path.
                        FontFace face = faceByUrl.get(url);
                        if (face != null) {
                            face.setFilePath(filePath);
                        }
                    }

                });
            }
        }
    }

    /**
     * Holds the manager weakly so pending messages do not keep it alive.
     */
    private static class ManagerHandler extends Handler {
        private WeakReference<FontFamilyManager> managerRef;

        public ManagerHandler(FontFamilyManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<FontFamilyManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (managerRef != null) {
                        FontFamilyManager manager = managerRef.get();
                        // The instanceof check already rejects null, and a missing manager or
                        // listener silently drops the notification.
                        if (msg.obj != null && msg.obj instanceof FontFamily && manager != null && manager.getDownloadListener() != null) {
                            manager.getDownloadListener().downloadComplete((FontFamily) msg.obj);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds one downloader item per distinct URL, taking the URL from the face, which equals the
     * map key.
     */
    private List<Item> buildDownloadItems(Map<String, FontFace> map) {
        List<Item> items = new ArrayList<>();
        for (Map.Entry<String, FontFace> entry : map.entrySet()) {
            FontFace face = entry.getValue();
            Item item = new Item();
            item.url = face.getDownloadUrl();
            items.add(item);
        }
        return items;
    }

    /**
     * Parses the bundled default JSON on whatever thread calls run(), then hands the result to
     * onPostExecute through mHandler, or directly when there is no handler.
     */
    abstract static class FontFetchAsyncTask implements Runnable {

        private Context mApplicationContext;
        private boolean mPostOnUIThread = false;
        private Handler mHandler;

        /**
         * This form always posts results to the main looper, even though mPostOnUIThread stays
         * false.
         */
        public FontFetchAsyncTask(Context applicationContext) {
            this.mApplicationContext = applicationContext;
            this.mHandler = new Handler(Looper.getMainLooper());
        }

        public FontFetchAsyncTask(Context applicationContext, boolean postOnUIThread) {
            this.mApplicationContext = applicationContext;
            this.mPostOnUIThread = postOnUIThread;
            // When false, no handler is created, and run() calls onPostExecute on its own thread.
            if (postOnUIThread) {
                this.mHandler = new Handler(Looper.getMainLooper());
            }
        }

        @Override
        public void run() {
            final FontFamily[] result;
            JSONObject jsonObject = JSONObject.parseObject(FontFamilyDefaults.defaultJson);
            JSONArray jsonArray = jsonObject.getJSONArray("font-family");

            // A missing or empty "font-family" array gives a null result, which
            // replaceFontFamilies ignores.
            if (jsonArray != null && jsonArray.size() > 0) {
                int count = jsonArray.size();
                result = new FontFamily[count];
                for (int i = 0; i < count; i++) {
                    // Each entry is serialized back to text and parsed by fromJsonString, so
                    // defaults and saved info files go through one parser.
                    FontFamily fontFamily = FontFamily.fromJsonString(jsonArray.getJSONObject(i).toJSONString());
                    result[i] = fontFamily;
                }
            } else {
                result = null;
            }


            // The result is final so the posted Runnable can capture it.
            if (mHandler == null) {
                onPostExecute(result);
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

        /**
         * font fetch config 解析完成时回调
         */
        abstract void onPostExecute(FontFamily[] result);
    }
}
