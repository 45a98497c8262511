package com.youku.detail.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens a screenshot or a GIF in a picture editor (any app that edits pictures) and asks it to
 * save the result at the output URI; the result comes back to the activity under requestCode.
 * The show, video, title and page link go along as extras for an editor that credits the source.
 */
public class EditorLauncher {

    public static final String EXTRA_SHOW_ID = "showId";
    public static final String EXTRA_VIDEO_ID = "videoId";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_WEB_URL = "webUrl";

    public static boolean startImageEdit(Activity activity, Uri in, Uri out, String showId, String videoId,
                                         String topic, String title, String webUrl, int requestCode) {
        return start(activity, "image/*", in, out, showId, videoId, topic, title, webUrl, requestCode);
    }

    public static boolean startGifEdit(Activity activity, Uri in, Uri out, String showId, String videoId,
                                       String topic, String title, String webUrl, int requestCode) {
        return start(activity, "image/gif", in, out, showId, videoId, topic, title, webUrl, requestCode);
    }

    private static boolean start(Activity activity, String type, Uri in, Uri out, String showId, String videoId,
                                 String topic, String title, String webUrl, int requestCode) {
        if (activity == null || in == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(in, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        if (out != null) {
            ClipData clip = ClipData.newRawUri("", in);
            clip.addItem(new ClipData.Item(out));
            intent.setClipData(clip);
        }
        intent.putExtra(EXTRA_SHOW_ID, showId);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WEB_URL, webUrl);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
