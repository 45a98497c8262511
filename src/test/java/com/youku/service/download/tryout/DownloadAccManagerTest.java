package com.youku.service.download.tryout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.service.download.response.VipDownloadLegalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAccManagerTest {

    /** The user's download speed-up quota comes from the VIP rights server, which answers unpaid. */
    @Test
    public void quotaOfAnUnpaidUserIsEmpty() throws Exception {
        new GlobalVariablesTask(RuntimeEnvironment.getApplication(), false).perform();
        final String[] answer = new String[1];
        DownloadAccManager manager = DownloadAccManager.getInstance();
        manager.requestAccInfo(new DownloadVipLegalManager.MtopResultListener<VipDownloadLegalData>() {
            @Override
            public void onGetDataSuccess(VipDownloadLegalData data, String json) {
                answer[0] = "quota";
            }

            @Override
            public void onGetDataFail(String errorMsg) {
                answer[0] = "failed " + errorMsg;
            }
        }, null);
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("quota", answer[0]);
        assertEquals(0, manager.getRemainAccTime());
        assertFalse(manager.canStartDownloadAcc());
    }
}
