package com.youku.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.pad.R;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.Wifi;
import com.youku.pad.testactivity.TestMainActivity;
import com.youku.pad.widget.MaterialDialogBuilder;
import com.youku.player.SoftPlayer;
import com.youku.player.goplay.Profile;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.push.PushMsg;
import com.youku.push.StartActivityService;
import com.youku.ui.activity.ChannelActivity;
import com.youku.ui.activity.ChannelRankActivity;
import com.youku.ui.activity.EditTextActivity;
import com.youku.ui.activity.HomePageActivity;
import com.youku.ui.activity.LoginActivity;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.ui.activity.MyFavoritePageActivity;
import com.youku.ui.activity.NewDetailActivity;
import com.youku.ui.activity.SearchActivity;
import com.youku.usercenter.passport.PassportManager;
import com.youku.vo.Channel;
import com.youku.vo.Tags;
import com.youku.vo.VideoInfo;
import com.youku.widget.VideoCommentPullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the phone version, started by intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PhoneScreensTest {

    /**
     * The welcome screen turns push on and opens the home page, which then starts the waiting downloads;
     * when the start page's ad came in time, its poster shows for 3 s first.
     */
    @Test
    public void welcomeStartsPushAndOpensTheHomePage() {
        Activity last = fromWelcome();

        assertTrue("ended on " + last, last instanceof HomePageActivity);
        assertTrue(Youku.getPreferenceBoolean("video_notifi"));
    }

    /** The home page lists each channel's shows under the channel's name; its 频道 tab turns to the channels. */
    @Test
    public void theHomePageListsEachChannelsShowsAndItsTabTurnsToTheChannels() {
        Activity home = fromWelcome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View list = home.findViewById(R.id.list_homepage);

        assertEquals("[剧集, 电影, 动漫]", texts(list, R.id.item_homePage_group).toString());
        assertEquals("[长河远山, 夜班列车, 屋顶花园, 青石巷]", texts(list, R.id.text_actionview).subList(0, 4).toString());
        home.findViewById(R.id.layout_userlike).performClick();
        assertEquals(HomePageActivity.CHANNEL_SORT_ITEM_POSITION, HomePageActivity.getViewPager().getCurrentItem());
        assertTrue(texts(home.findViewById(R.id.youku_channels_gridview), R.id.recommand_item_tv).contains("电影"));
    }

    /** Back on the welcome screen while it waits without a network closes the app: no page opens afterwards. */
    @Test
    public void backOnTheWelcomeWithoutANetworkOpensNoPageAfterwards() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        welcome.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** Starts the welcome screen and follows it to the screen it opens, after the start page's ad when one came. */
    private static Activity fromWelcome() {
        Activity last = PadHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityWelcome.class.getName()));
        if (last instanceof ActivityWelcome) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            last = PadHost.start(shadowOf(last).getNextStartedActivity());
        }
        return last;
    }

    @Test
    public void aChannelListsItsVideosAndATapOpensThePlayerPage() throws Exception {
        Channel channel = new Channel("电影");
        channel.channelCid = "3";
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("channel", channel));
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.channel_port_gv)).getRefreshableView();

        assertEquals("[灯塔守望者, 纸飞机, 慢车到站, 错位的周末]", titles(grid.getAdapter()).toString()); // the hottest first
        grid.performItemClick(null, 1, 1);
        assertEquals("v30301", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("vid"));
    }

    @Test
    public void theRankListsAChannelsShowsByPlays() throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), ChannelRankActivity.class).putExtra("id", 97).putExtra("title", "剧集"));

        assertEquals("剧集排行榜", ((TextView) page.findViewById(R.id.sub_title)).getText().toString());
        assertEquals("[长河远山 , 屋顶花园 , 夜班列车 , 青石巷 ]", texts(page.findViewById(R.id.channelrank_gridview), R.id.show_name).toString());
    }

    @Test
    public void theFavouritesListTheFavouredVideos() throws Exception {
        HttpURLConnection add = (HttpURLConnection) new URL(URLContainer.getAddFavURL("v30201")).openConnection();
        assertEquals(200, add.getResponseCode());
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), MyFavoritePageActivity.class));

        // newest first; earlier tests of a run may have left favourites of their own
        assertEquals("错位的周末", texts(page.findViewById(R.id.myfavorite_gridview), R.id.channel_item_tv).get(0));
    }

    /** The sign-in screen refuses an empty name, and signs a typed name in and closes. */
    @Test
    public void theSignInSignsANameInAndClosesButRefusesAnEmptyOne() throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        page.findViewById(R.id.user_login).performClick();
        assertFalse(page.isFinishing());
        ((TextView) page.findViewById(R.id.login_name)).setText("carol");
        ((TextView) page.findViewById(R.id.login_pwd)).setText("secret1");
        ((TextView) page.findViewById(R.id.login_code)).setText("ab12");
        page.findViewById(R.id.user_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals("carol", PassportManager.getInstance().getUserInfo().mUserName);
        assertTrue(Youku.isLogined);
        PassportManager.getInstance().logout();
    }

    @Test
    public void aSearchListsItsVideosAndAnEmptyOneOffersOthers() throws Exception {
        View found = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "长河")).findViewById(R.id.list);
        View none = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "没有这个词")).findViewById(R.id.list);

        assertTrue(texts(found, R.id.upload_title2).contains("长河远山 第2集"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.noresult).getVisibility());
        assertTrue(texts(none, R.id.upload_title2).contains("夜班列车"));
    }

    @Test
    public void aSettingsSwitchStaysAfterTheScreenReopens() throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), MyCenterSettingsActivity.class));
        boolean before = ((CheckBox) page.findViewById(R.id.playonwlan)).isChecked();
        ((View) page.findViewById(R.id.playonwlan).getParent()).performClick();

        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), MyCenterSettingsActivity.class));
        assertEquals(!before, ((CheckBox) again.findViewById(R.id.playonwlan)).isChecked());
    }

    @Test
    public void aCacheLanguagePickedOnTheLanguagePageStays() throws Exception {
        Intent languages = new Intent(RuntimeEnvironment.getApplication(), MyCenterSettingsActivity.class).putExtra("languageonly", true);
        ViewGroup rows = (ViewGroup) open(languages).findViewById(R.id.language_suggestion);
        ((View) rows.getChildAt(1).findViewById(R.id.checkbox).getParent()).performClick();

        ViewGroup again = (ViewGroup) open(languages).findViewById(R.id.language_suggestion);
        assertTrue(((RadioButton) again.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((RadioButton) again.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void theEndPageOffersRelatedVideos() throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), EndActivity.class).putExtra("vid", "v20101"));

        assertEquals("[长河远山 第2集, 长河远山 第3集, 夜班列车 第1集, 屋顶花园 第1集, 青石巷 第1集]", texts(page.findViewById(R.id.end_pager), R.id.youmaylike_title).toString());
    }

    /** A video push's tap opens the detail page of the pushed video, whose docked player plays it. */
    @Test
    public void aVideoPushsTapOpensItsDetailWhichPlaysIt() throws Exception {
        Wifi.on();
        PushMsg push = new PushMsg();
        push.setType(2);
        push.setMid("m2");
        push.setVideoid("v20102");
        Robolectric.buildService(StartActivityService.class, new Intent(RuntimeEnvironment.getApplication(), StartActivityService.class)
                .putExtra("PushMsg", push)).create().startCommand(0, 1);
        Activity page = PadHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 0; i < 30 && !SoftPlayer.getInstance().isPlaying(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertTrue(page instanceof NewDetailActivity);
        assertEquals("v20102", SoftPlayer.getInstance().videoInfo.getVid());
        assertTrue(SoftPlayer.getInstance().isPlaying());
    }

    @Test
    public void theDetailPagesStoryTabListsEachEpisodesStory() throws Exception {
        View stories = detailTab("v20102", "分集剧情", R.id.lv_detail_series_list);

        assertEquals("[山里的少年第一次走出村子。, 他在城里遇见了旧友。, 一场大雨让两人回到河边。]", texts(stories, R.id.tv_detail_list_item_content).toString());
    }

    @Test
    public void aFilmsDetailPageListsItsChannelsOtherFilms() throws Exception {
        View related = detailTab("v30101", "相关视频", R.id.lv_detail_related_video);

        assertEquals("[错位的周末, 纸飞机, 慢车到站]", texts(related, android.R.id.text1).toString());
    }

    /** The comments tab lists the video's comments, and its spinner goes once they are in. */
    @Test
    public void theDetailPagesCommentsTabListsTheCommentsWithoutItsSpinner() throws Exception {
        View comments = detailTab("v20101", "评论", R.id.fl_comment);

        assertTrue(texts(comments, R.id.tv_item_comment_content).contains("开头的长镜头很好看。"));
        assertFalse(comments.findViewById(R.id.newLoading).isShown());
    }

    /** In a locale that writes a decimal comma the detail page still reads its score and shows its tabs. */
    @Test
    public void theDetailPageShowsItsTabsInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            View stories = detailTab("v20102", "分集剧情", R.id.lv_detail_series_list);

            assertEquals(3, texts(stories, R.id.tv_detail_list_item_content).size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Scrolling to the end of a comments list shorter than a page asks for it again no more, so none shows twice. */
    @Test
    public void theEndOfAShortCommentsListShowsNoCommentTwice() throws Exception {
        View comments = detailTab("v20101", "评论", R.id.fl_comment);
        VideoCommentPullRefreshListView list = comments.findViewById(R.id.plv_video_comment);
        ListView rows = list.getRefreshableView();
        list.onScroll(rows, 0, rows.getCount(), rows.getCount());
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1 + 2, rows.getAdapter().getCount());
    }

    /** A cache update due as the detail page closes finds its episode tabs gone and is dropped without a crash. */
    @Test
    public void aCacheUpdateDueAsTheDetailPageClosesIsDropped() throws Exception {
        ActivityController<NewDetailActivity> page = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("video_id", "v20102")).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        page.get().upDateCache();
        page.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A detail page opened by a play link keeps, when the user comes back to it, the video info that it plays. */
    @Test
    public void aLinkedDetailPageKeepsItsVideoWhenTheUserReturns() throws Exception {
        ActivityController<NewDetailActivity> page = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                        .setData(Uri.parse("youku://v.youku.com/player/play?vid=v20101&title=t"))).setup();
        VideoUrlInfo playing = ReflectionHelpers.<MediaPlayerDelegate>getField(page.get(), "mediaPlayerDelegate").videoInfo;
        page.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertSame(playing, ReflectionHelpers.<MediaPlayerDelegate>getField(page.get(), "mediaPlayerDelegate").videoInfo);
        assertEquals(2, Profile.from);
        page.pause().stop().destroy();
    }

    /** Opens the detail page of the video and its tab of that title; returns the tab's view of that id. */
    private static View detailTab(String vid, String tab, int id) throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("video_id", vid));
        button(page, tab).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return page.findViewById(id);
    }

    /** A tag typed on the add-tag page is added to the user's tags, which the channel sort page lists. */
    @Test
    public void aTagTypedOnTheAddTagPageJoinsTheUsersTags() throws Exception {
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class));
        ((TextView) page.findViewById(R.id.edit_activity_edittext)).setText("悬疑" + System.nanoTime() % 1000);
        String tag = ((TextView) page.findViewById(R.id.edit_activity_edittext)).getText().toString();
        page.findViewById(R.id.complete_btn).performClick();
        for (int i = 0; i < 20 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        HttpURLConnection tags = (HttpURLConnection) new URL(URLContainer.getUserTags()).openConnection();
        List<String> titles = new ArrayList<>();
        for (Tags t : new ParseJson(new String(tags.getInputStream().readAllBytes(), "UTF-8")).parseMyTagData().tags) {
            titles.add(t.title);
        }
        assertTrue(titles.toString(), titles.contains(tag));
    }

    /** The detail page opened without a network shows, pauses and closes. */
    @Test
    public void theDetailPageOpensAndClosesWithoutANetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(NewDetailActivity.class, new Intent(app, NewDetailActivity.class).putExtra("video_id", "v20101"))
                .setup().pause().stop().destroy();
    }

    /** The debug screen's 控件示例 button opens the widget demo, whose 对话框 button shows the dialog. */
    @Test
    public void theDebugButtonsOpenTheWidgetDemoAndItsDialog() throws Exception {
        Activity debug = open(new Intent(RuntimeEnvironment.getApplication(), TestMainActivity.class));
        button(debug, "控件示例").performClick();
        Intent demo = shadowOf(debug).getNextStartedActivity();
        Activity widgets = PadHost.start(demo);
        button(widgets, "对话框").performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialogBuilder);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static View button(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Opens the screen and lets its requests come back. */
    private static Activity open(Intent intent) throws Exception {
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return page;
    }

    private static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((VideoInfo) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** The texts of the views with that id under root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return texts;
    }
}
