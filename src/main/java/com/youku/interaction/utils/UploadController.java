package com.youku.interaction.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;

/**
 * Opens the system file picker for a page's file input and hands the picked files back to the
 * page. The host passes its onActivityResult here; a pending page callback always gets an answer
 * (null when nothing was picked or the chooser was dropped).
 */
public class UploadController {
    private Activity mActivity;
    private Fragment mFragment;
    private final int mRequestCode;
    private final String mTitle;
    private ValueCallback<Uri> mSingleCallback;
    private ValueCallback<Uri[]> mMultiCallback;

    public UploadController(Activity activity, int requestCode, String title) {
        mActivity = activity;
        mRequestCode = requestCode;
        mTitle = title;
    }

    public UploadController(Fragment fragment, int requestCode, String title) {
        mFragment = fragment;
        mRequestCode = requestCode;
        mTitle = title;
    }

    public void openFileChooser(ValueCallback<Uri> callback, FileChooserOptions options) {
        reset();
        mSingleCallback = callback;
        startChooser(options);
    }

    public void showFileChooser(ValueCallback<Uri[]> callback, FileChooserOptions options) {
        reset();
        mMultiCallback = callback;
        startChooser(options);
    }

    private void startChooser(FileChooserOptions options) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(options.getMimeType());
        if (options.allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(intent, mTitle);
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(chooser, mRequestCode);
            } else {
                mActivity.startActivityForResult(chooser, mRequestCode);
            }
        } catch (Exception e) {
            reset();
        }
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return;
        }
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        if (mSingleCallback != null) {
            mSingleCallback.onReceiveValue(uris == null ? null : uris[0]);
            mSingleCallback = null;
        }
        if (mMultiCallback != null) {
            mMultiCallback.onReceiveValue(uris);
            mMultiCallback = null;
        }
    }

    /** Answers a pending page callback with nothing, so the page's file input is usable again. */
    public void reset() {
        if (mSingleCallback != null) {
            mSingleCallback.onReceiveValue(null);
            mSingleCallback = null;
        }
        if (mMultiCallback != null) {
            mMultiCallback.onReceiveValue(null);
            mMultiCallback = null;
        }
    }
}
