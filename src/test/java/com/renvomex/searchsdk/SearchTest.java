package com.renvomex.searchsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.dao.HolderSeriesManager;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultBigWord;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramInfo;
import com.renvomex.searchsdk.data.SearchResultProgramVertical;
import com.renvomex.searchsdk.data.SearchResultRelatedSearch;
import com.renvomex.searchsdk.data.ShowListInfo2;
import com.renvomex.searchsdk.fragment.SearchResultFragment;
import com.renvomex.searchsdk.network.HttpIntent;
import com.renvomex.searchsdk.network.HttpRequestSender;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchResultLoader;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.FlowLayout;
import com.renvomex.searchsdk.view.StaticLayoutView;
import com.sun.net.httpserver.HttpServer;
import com.youku.pad.R;
import com.youku.pad.PadApplication;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.Wifi;

import com.youku.service.DefaultServiceLocator;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTest {

    @Before
    public void setUp() {
        DefaultServiceLocator.getInstance();
        SokuApplication.onInit(RuntimeEnvironment.getApplication());
        // The taps' throttles keep an earlier test's clock in this JVM, which starts again with each test.
        SearchSdkUtil.lastClickTime = 0;
        SearchSdkUtil.lastThrottleTime = 0;
    }

    /** Sends through the app's own mtop helper and waits for its callback. */
    private static String[] await(Runnable send, String[] answer) throws InterruptedException {
        send.run();
        for (int i = 0; i < 250 && answer[0] == null && answer[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }

    private static String search(final String keyword) throws InterruptedException {
        final String[] answer = new String[2];
        await(new Runnable() {
            @Override
            public void run() {
                String url = SearchUrlBuilder.buildDefaultSearchUrl(keyword, null, "0", "0", 1, "0", "0", false);
                new MtopRequestHelper().request(RuntimeEnvironment.getApplication(), url, callback(answer));
            }
        }, answer);
        assertEquals(null, answer[1]);
        return answer[0];
    }

    private static RequestManager.RequestCallBack callback(final String[] answer) {
        return new RequestManager.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                answer[1] = "failed: " + errorMsg;
            }
        };
    }

    /** Waits until the activity shows the view, as the app's answers come back on the main looper. */
    private static View await(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        for (int i = 0; i < 250 && (view == null || !view.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            view = activity.findViewById(id);
        }
        return view;
    }

    /** Types the keyword on the search page (on Wi-Fi) and searches it: the result page. */
    private static Activity searchOnThePage(String keyword) {
        Wifi.on();
        Activity page = PadHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("youku://soku/search")));
        ((EditText) page.findViewById(R.id.et_widget_search_text_soku)).setText(keyword);
        page.findViewById(R.id.tv_right).performClick();
        return PadHost.start(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aKeywordTypedOnTheSearchPageListsItsShowWhosePlayButtonOpensThePlayerPage() throws Exception {
        Activity results = searchOnThePage("长河");

        StaticLayoutView title = (StaticLayoutView) await(results, R.id.item_b_program_info_title);
        assertEquals("长河远山", title.getLayout().getText().toString());
        results.findViewById(R.id.item_b_program_info_play).performClick();
        Intent play = shadowOf(results).getNextStartedActivity();
        assertEquals("com.youku.pad.player.PlayerDetailActivity", play.getComponent().getClassName());
        assertTrue(play.getDataString().contains("s201"));
    }

    @Test
    public void aPlaylistVideoOpensThePlayerWithItsPlaylist() {
        Application app = RuntimeEnvironment.getApplication();
        CommonVideoInfo video = new CommonVideoInfo();
        video.setType(CommonVideoInfo.TYPE_PLAYLIST);
        video.setVideo_id("v20402");
        video.setPlaylistid("p20");

        SearchSdkUtil.openVideo(app, video);

        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("youkuhd://video/video_player?vid=v20402&sid=", play.getDataString());
        assertEquals("p20", play.getStringExtra("playlist_id"));
    }

    /** Scrolls the result list to the row that holds a view with this id and text (any text: null) and clicks it, or the row. */
    private static Activity openFromResults(Activity results, int id, String text) {
        RecyclerView list = (RecyclerView) results.findViewById(R.id.searchresult_recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            View view = row == null ? null : row.itemView.findViewById(id);
            if (view != null && (text == null || text.equals(((TextView) view).getText().toString()))) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return PadHost.start(shadowOf(results).getNextStartedActivity());
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void theResultGroupsOpenTheShowsEpisodesAsASeriesAsPeripheryVideosAndAsTaggedVideos() throws Exception {
        Activity results = searchOnThePage("长河");
        await(results, R.id.item_b_program_info_title);

        Activity series = openFromResults(results, R.id.item_b_common_right_more, "全部3集");
        assertEquals("长河远山 第1集", ((TextView) await(series, R.id.soku_item_b_three_program_title)).getText().toString());

        Activity periphery = openFromResults(results, R.id.soku_item_variety, null);
        StaticLayoutView first = (StaticLayoutView) await(periphery, R.id.ugc_small_view_title);
        assertEquals("长河远山 第1集", first.getLayout().getText().toString());

        Activity videos = openFromResults(results, R.id.item_b_common_right_more, "更多视频");
        TextView cell = (TextView) await(videos, R.id.programbitworddirect_port_item_title_first);
        assertEquals("长河远山 第1集", cell.getText().toString());
    }

    @Test
    public void aDramasAllButtonOpensItsEpisodesBesideTheResultsAndOnePlays() throws Exception {
        Activity results = searchOnThePage("青石巷");
        await(results, R.id.item_b_program_info_title);

        results.findViewById(R.id.vtv_3).performClick();
        ListView episodes = (ListView) await(results, R.id.lv_series);
        assertEquals(4, episodes.getCount());
        // The user taps an episode a moment later (the taps' throttle counts real time).
        SearchSdkUtil.lastThrottleTime = 0;
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        Intent play = shadowOf(results).getNextStartedActivity();
        assertEquals("youkuhd://video/video_player?source=search&sid=s204&vid=v20402", play.getDataString());
    }

    @Test
    public void aGenresBigWordOpensTheGenresShows() throws Exception {
        Activity results = searchOnThePage("剧情");
        await(results, R.id.item_b_program_info_title);

        Activity shows = openFromResults(results, R.id.tv_more, null);
        assertEquals("灯塔守望者", ((TextView) await(shows, R.id.soku_item_b_three_program_title)).getText().toString());
    }

    @Test
    public void aRelatedSearchRowOfTheAnswerShowsBesideTheResultsAndLeavesTheList() throws Exception {
        Activity results = searchOnThePage("长河");
        await(results, R.id.item_b_program_info_title);
        SearchResultFragment page = null;
        for (Fragment f : ((FragmentActivity) results).getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment && !((SearchResultFragment) f).mSearchResultCache.caches.isEmpty()) {
                page = (SearchResultFragment) f;
            }
        }
        JSONObject answer = JSONObject.parseObject(search("长河"));
        answer.getJSONArray("results").add(JSONObject.parseObject("{\"view_type\":1014,\"words\":[{\"query\":\"长河远山 第2集\"}]}"));

        SearchResultLoader loader = ReflectionHelpers.getField(page, "mSearchResultRequest");
        loader.mRequestCallBack.onSuccess(answer.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();

        FlowLayout words = (FlowLayout) results.findViewById(R.id.soku_item_b_related_search);
        assertEquals("长河远山 第2集", ((TextView) words.getChildAt(0)).getText().toString());
        for (SearchResultDataInfo row : page.mSearchResultCache.caches) {
            assertFalse(row instanceof SearchResultRelatedSearch);
        }
    }

    @Test
    public void aPosterOfAShowWithNoSourceAndNoRealIdOpensItsDataPageByItsShowId() throws Exception {
        Activity results = searchOnThePage("长河");
        HolderSeriesManager row = new HolderSeriesManager(LayoutInflater.from(results).inflate(R.layout.soku_item_b_recycler_view, null));
        SearchResultProgramVertical show = new SearchResultProgramVertical();
        show.is_youku = -1;
        show.showid = "s201";
        ShowListInfo2 posters = new ShowListInfo2();
        posters.shows = Collections.singletonList(show);
        row.initData(posters);
        RecyclerView strip = (RecyclerView) row.itemView.findViewById(R.id.item_b_recycler_view);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1280, 400);

        strip.getChildAt(0).performClick();
        assertEquals("s201", shadowOf(results).getNextStartedActivity().getStringExtra("showId"));
    }

    @Test
    @Config(application = PadApplication.class, qualifiers = "w1280dp-h800dp-land-mdpi",
            shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
    public void theSearchTabShowsTheHotWordTabsAndSuggestsWhatIsTyped() throws Exception {
        Wifi.on();
        Activity main = PadHost.start(PadHost.intentFor(java.util.Collections.<String>emptyList()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        GridView tabs = (GridView) await(main, R.id.gv_hot_title_layout);
        assertEquals(3, tabs.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.et_widget_search_text_soku)).setText("云");
        TextView suggestion = (TextView) await(main, R.id.soku_tv_item_searchview_suggestion_keyword);
        assertEquals("云端小镇", suggestion.getText().toString());
    }

    @Test
    public void keywordSearchGivesTheMatchingShowAsAProgramRow() throws Exception {
        List<SearchResultDataInfo> rows = SearchResultDataInfo.concatInfoAndSeries(
                SearchResultDataInfo.parseJson(search("灯塔"), null));

        SearchResultProgramInfo program = null;
        for (SearchResultDataInfo row : rows) {
            if (row instanceof SearchResultProgramInfo) {
                program = (SearchResultProgramInfo) row;
            }
        }
        assertEquals("灯塔守望者", program.title);
        assertEquals("s301", program.showid);
    }

    @Test
    public void aBigWordWithoutAMoreRowKeepsTheRowAfterIt() throws Exception {
        JSONObject answer = JSONObject.parseObject(search("灯塔"));
        answer.getJSONArray("results").add(0, JSONObject.parseObject("{\"view_type\":1003,\"area_title\":\"剧情\"}"));
        answer.getJSONArray("results").add(1, JSONObject.parseObject("{\"view_type\":1006,\"shows\":[{\"showid\":\"s302\",\"title\":\"雾中灯\"}]}"));

        List<SearchResultDataInfo> rows = SearchResultDataInfo.concatBigWord(SearchResultDataInfo.concatInfoAndSeries(
                SearchResultDataInfo.parseJson(answer.toJSONString(), null)));

        assertTrue(rows.get(0) instanceof SearchResultBigWord);
        assertEquals("灯塔守望者", ((SearchResultProgramInfo) rows.get(1)).title);
    }

    @Test
    public void aQueryWithNoMatchAnswersAnEmptyResult() throws Exception {
        JSONObject answer = JSONObject.parseObject(search("没有这个节目"));

        assertEquals(0, answer.getIntValue("total"));
        assertEquals(0, SearchResultDataInfo.parseJson(answer.toJSONString(), null).size());
    }

    @Test
    public void relatedRowsInsertedAfterAResultAreAnnouncedRightBelowIt() {
        SearchResultAdapter adapter = new SearchResultAdapter(null);
        SearchResultDataInfo parent = new SearchResultDataInfo();
        adapter.setResults(Arrays.asList(parent, new SearchResultDataInfo()));
        final int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        adapter.insertAfter(null, Arrays.asList(new SearchResultDataInfo()), parent);
        assertEquals(1, inserted[0]);
    }

    @Test
    public void aSearchRequestThatAsksForTheCookieSendsTheSignedInUsersCookie() throws Exception {
        Wifi.on();
        PassportManager.getInstance().init(RuntimeEnvironment.getApplication());
        LoginData data = new LoginData();
        data.mPassport = "观众甲";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
        final String[] cookie = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookie[0] = exchange.getRequestHeaders().getFirst("Cookie");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            new HttpRequestSender().requestSync(new HttpIntent("http://127.0.0.1:" + server.getAddress().getPort() + "/"), null, false);
            assertEquals(PassportManager.getInstance().getCookie(), cookie[0]);
        } finally {
            server.stop(0);
            PassportManager.getInstance().logout();
        }
    }

    @Test
    public void suggestionsListTheWordsThatStartWithTheQuery() throws Exception {
        final String[] answer = new String[2];
        await(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("query", SearchSdkUtil.URLEncoder("云"));
                params.put("site", "53");
                new MtopRequestHelper().requestWithParams(RuntimeEnvironment.getApplication(), "page_searchhome",
                        "mtop.youku.soku.suggest.appSearch", "1.0", params, callback(answer));
            }
        }, answer);

        JSONObject suggestion = JSONObject.parseObject(answer[0]);
        assertEquals("云端小镇", suggestion.getJSONArray("r").getJSONObject(0).getString("w"));
        assertEquals("s401", suggestion.getJSONArray("d").getJSONObject(0).getString("s"));
        assertTrue(suggestion.getJSONArray("r").size() >= 1);
    }

    @Test
    public void rankListsAChannelsShowsBestFirst() throws Exception {
        final String[] answer = new String[2];
        await(new Runnable() {
            @Override
            public void run() {
                new MtopRequestHelper().request(RuntimeEnvironment.getApplication(),
                        SearchUrlBuilder.buildRecommendUrl("电影", 10), callback(answer));
            }
        }, answer);

        JSONObject rank = JSONObject.parseObject(answer[0]).getJSONArray("results").getJSONObject(0);
        assertEquals("电影", rank.getString("cate_name"));
        assertEquals("灯塔守望者", rank.getJSONArray("rank").getJSONObject(0).getString("keyword"));
        assertEquals(4, rank.getJSONArray("rank").size());
    }
}
