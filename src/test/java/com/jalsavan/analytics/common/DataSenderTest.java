package com.jalsavan.analytics.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalsavan.analytics.data.DataRecord;
import com.jalsavan.analytics.data.HttpUtil;
import com.jalsavan.analytics.data.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSenderTest {

    @Test
    public void recordIsQueuedInStoreWhenSendingIsOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putPreference(context, "hvt_send_switch", "0");
        JSONObject record = new JSONObject().put("_ua", "ua-1").put("event", "play");

        DataSender.sendData(new Handler(Looper.getMainLooper()), context, record, "pv", "ua-1");
        ShadowLooper.idleMainLooper();

        List<DataRecord> stored = new HttpUtil(context).queryRecords(HvtConstants.cacheFileName, 10);
        assertEquals(1, stored.size());
        assertEquals("pv", stored.get(0).getType());
        JSONObject info = new JSONObject(stored.get(0).getInfo());
        assertEquals("play", info.getString("event"));
        assertEquals(HvtConstants.dataVersion, info.getString("sv"));
    }

    @Test
    public void storedSendUrlReplacesPostUrl() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(DataSender.getSendUrl(context, HvtConstants.postUrl, "ua").startsWith(HvtConstants.postUrl));
        SharedPrefs.putPreference(context, "hvt_send_url", "http://localhost:8080");
        assertEquals("http://localhost:8080/hvt?_t=i&_z=m&_ua=ua",
                DataSender.getSendUrl(context, HvtConstants.postUrl, "ua"));
    }
}
