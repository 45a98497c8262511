package com.youku.pad.home.domain;

import android.app.Application;

import com.youku.pad.framework.network.DefaultDataAdapter;
import com.youku.pad.home.bizs.basehome.model.ChannelInfo;
import com.youku.pad.home.bizs.basehome.model.HomeTabsData;
import com.youku.pad.home.bizs.basehome.parser.HomeDataParser;
import com.youku.pad.home.common.support.ChannelParams;
import com.youku.pad.home.domain.service.HomeService;
import com.youku.retrofit.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeLoadTest {

    @Test
    public void homeLoadGivesTheCatalogueChannels() throws Exception {
        HomeService service = new Retrofit.Builder().dataAapter(new DefaultDataAdapter()).build().create(HomeService.class);

        String answer = service.getTabs(ChannelParams.defaultWithChannelList()).blockingFirst();
        HomeTabsData tabs = HomeDataParser.parse(new JSONObject(answer));

        List<String> titles = new ArrayList<>();
        for (ChannelInfo channel : tabs.channels) {
            titles.add(channel.mTitle);
        }
        assertEquals(Arrays.asList("精选", "剧集", "电影", "动漫"), titles);
    }
}
