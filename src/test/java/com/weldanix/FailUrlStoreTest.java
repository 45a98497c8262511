package com.weldanix;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FailUrlStoreTest {

    @Test
    public void unsentTrackingUrlIsKeptAndResentLater() {
        Context context = RuntimeEnvironment.getApplication();
        FailUrlStore store = new FailUrlStore(context, "TGFailUrlStoreFile");
        String url = "http://127.0.0.1:1/tracking1?encrypted=abc";

        store.sendingInfo(url);
        Set<String> kept = context.getSharedPreferences("TGFailUrlStoreFile", Context.MODE_PRIVATE)
                .getStringSet("fail_urls", null);
        assertTrue(kept.contains(url));

        // still unreachable: the url stays for the next start
        store.resendFailInfos();
        assertEquals(1, context.getSharedPreferences("TGFailUrlStoreFile", Context.MODE_PRIVATE)
                .getStringSet("fail_urls", null).size());
    }
}
