package com.youku.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The cached-videos page that the phone screens and the download notification open: on the pad it
 * is the download page, which is opened by name with the same extras (e.g. "go": "downloaded").
 */
public class CachePageActivity extends Activity {
    static final String DOWNLOAD_PAGE = "com.youku.pad.player.DownloadPageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, DOWNLOAD_PAGE);
        startActivity(intent);
        finish();
    }
}
