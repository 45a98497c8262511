package com.youku.pad.home.domain;

import android.app.Application;

import com.youku.mtop.MtopClient;
import com.youku.pad.home.bizs.basehome.model.ChannelInfo;
import com.youku.pad.home.bizs.basehome.model.HomeTabsData;
import com.youku.pad.home.bizs.basehome.parser.HomeDataParser;
import com.youku.pad.home.common.support.ChannelParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLoadTest {

    @Test
    public void homeLoadGivesTheCatalogueChannels() throws Exception {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.youku.haibao.home.load");
        request.setVersion("1.0");
        request.setData(new JSONObject(ChannelParams.defaultWithChannelList()).toString());

        MtopResponse response = MtopClient.getMtopInstance().build(request, MtopClient.getTtid()).syncRequest();
        HomeTabsData tabs = HomeDataParser.parse(response.getDataJsonObject());

        assertTrue(response.isApiSuccess());
        List<String> titles = new ArrayList<>();
        for (ChannelInfo channel : tabs.channels) {
            titles.add(channel.mTitle);
        }
        assertEquals(Arrays.asList("精选", "剧集", "电影", "动漫"), titles);
    }
}
