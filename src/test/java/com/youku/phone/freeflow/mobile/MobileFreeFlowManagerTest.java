package com.youku.phone.freeflow.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.phone.freeflow.FreeFlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileFreeFlowManagerTest {

    /** The carrier's order relation comes from the free-flow service: an id, and no product bought. */
    @Test
    public void orderRelationGivesAnIdButNoFreeFlow() throws Exception {
        new GlobalVariablesTask(RuntimeEnvironment.getApplication(), false).perform();
        MobileFreeFlowManager.INSTANCE.refreshOrder();
        for (int i = 0; i < 300 && TextUtils.isEmpty(MobileFreeFlowManager.cachedPcId); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(MobileFreeFlowManager.cachedPcId.startsWith("ff"));
        assertFalse(FreeFlowManager.getInstance().isMobileSubscribed());
    }
}
