package com.youku.ui.activity;

import com.youku.pad.player.DownloadPageActivity;

/**
 * The cached-videos page that the phone screens open: the pad's download page.
 */
public class CachePageActivity extends DownloadPageActivity {
}
