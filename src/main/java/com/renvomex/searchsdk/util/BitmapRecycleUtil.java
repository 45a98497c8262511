package com.renvomex.searchsdk.util;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Releases what the search screens hold: bitmaps, cached lists and maps, streams, connections.
 */
public class BitmapRecycleUtil {

    public static void recycle(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycle(SparseArray<?> array) {
        recycleSparseArray(array);
    }

    public static void recycleSparseArray(SparseArray<?> array) {
        if (array != null) {
            array.clear();
        }
    }

    public static void recycle(Collection<?> list) {
        if (list != null) {
            list.clear();
        }
    }

    public static void clearList(List<?> list) {
        recycle(list);
    }

    public static void recycleMap(Map<?, ?> map) {
        if (map != null) {
            map.clear();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeInputStream(InputStream is) {
        closeQuietly(is);
    }

    public static void closeOutputStream(OutputStream os) {
        closeQuietly(os);
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
