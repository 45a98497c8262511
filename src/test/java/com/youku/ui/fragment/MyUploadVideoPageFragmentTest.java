package com.youku.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.Youku;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;
import com.youku.pad.task.UploadTask;
import com.youku.service.ServiceLocator;
import com.youku.ui.activity.MyUploadVideoPageActivity;
import com.youku.upload.UploadInfo;
import com.youku.upload.UploadProcessor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyUploadVideoPageFragmentTest {

    /** A shared video posted from the upload page is uploaded and shows in the user's upload list. */
    @Test
    public void aPostedVideoIsUploadedAndListed() throws Exception {
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        File clip = new File(System.getProperty("java.io.tmpdir"), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // A clip the device can show a frame of; one without a thumbnail is refused as no video.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        com.youku.phone.Youku.isLogined = true;
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
        MyUploadVideoPageActivity activity = Robolectric.buildActivity(MyUploadVideoPageActivity.class, share).setup().get();
        MyUploadVideoPageFragment page = (MyUploadVideoPageFragment) activity.getSupportFragmentManager().findFragmentById(com.youku.pad.R.id.myuploadvideopagefragment);
        page.mVideoName.setText("Holiday by the sea");
        page.mCheckToAgree.setChecked(true);
        page.mPost.performClick();

        ShadowLooper.idleMainLooper();
        UploadInfo task = UploadProcessor.getTasks().get(0);
        for (int i = 0; i < 100 && (task.getStatus() == 3 || task.getStatus() == 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, task.getStatus());

        Channel uploads = Youku.getUploadChannel("u");
        uploads.url = Youku.getUploadList("u");
        new UploadTask(uploads).executeOnExecutor(Runnable::run, new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper();
        DataPackage listed = uploads.videoList.get(0);
        assertEquals("Holiday by the sea", listed.title);
        assertEquals(task.getVid(), listed.vid);
    }
}
