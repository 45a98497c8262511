package com.youku.network;

import android.app.Application;

import com.youku.http.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuCallTest {

    @Test
    public void httpCallReachesTheContentHostOrReportsWhyNot() {
        NetworkResponse picture = new YoukuCall.Builder().setUrl(ApiUrls.YOUKU_DOMAIN + "/pic/s201.png").build().syncCall();
        NetworkResponse unknown = new YoukuCall.Builder().setUrl(ApiUrls.YOUKU_DOMAIN + "/no/such/path").build().syncCall();
        NetworkResponse refused = new YoukuCall.Builder().setUrl("http://127.0.0.1:1/").build().syncCall();

        assertTrue(picture.isSuccess());
        assertEquals("PNG", new String(picture.getBytedata(), 1, 3));
        assertTrue(unknown.isCallSuccess());
        assertFalse(unknown.isSuccess());
        assertEquals(404, unknown.getResponseCode());
        assertFalse(refused.isCallSuccess());
        assertEquals(-3018, refused.getErrorCode());
    }
}
