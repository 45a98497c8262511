package com.youku.phone.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    /** WeChat's pay answer (here: the user cancelled) is handed on as the app's broadcast. */
    @Test
    public void payAnswerIsBroadcast() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);

        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf((Application) activity.getApplicationContext()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.youku.pay.action.weixin.onresp", last.getAction());
        assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, last.getIntExtra("errCode", 0));
    }
}
