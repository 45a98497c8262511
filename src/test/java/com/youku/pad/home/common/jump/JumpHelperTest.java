package com.youku.pad.home.common.jump;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.youku.pad.home.bizs.rankchannel.view.PadHomeRankChannelActivity;
import com.youku.pad.home.bizs.scg.detail.view.PadHomeScgDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpHelperTest {

    @Test
    public void cardActionsOpenTheirPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        JumpHelper.dispatchJump(activity, JumpHelper.parseAction(new JSONObject(
                "{\"type\":\"JUMP_TO_SCG\",\"extra\":{\"value\":\"1001\",\"itemId\":\"7\"}}")));
        Intent scg = shadowOf(activity).getNextStartedActivity();
        assertEquals(PadHomeScgDetailActivity.class.getName(), scg.getComponent().getClassName());
        assertEquals("1001", scg.getData().getQueryParameter("scg_id"));
        assertEquals("7", scg.getData().getQueryParameter("item_id"));

        JumpHelper.dispatchJump(activity, JumpHelper.parseAction(new JSONObject(
                "{\"type\":\"JUMP_TO_RANK_PAGE\",\"extra\":{\"itemId\":\"2\"}}")));
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(PadHomeRankChannelActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("{\"itemId\":\"2\"}", rank.getData().getQueryParameter("param"));
    }
}
