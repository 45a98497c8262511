package com.youku.pad.planet;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.host.Wifi;
import com.youku.pad.planet.publish.SendPostPresenter;
import com.youku.pad.planet.utils.UserSession;
import com.youku.pad.planet.widget.CommentMoreView;
import com.youku.pad.planet.widget.HeaderCommentCardView;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.module.bottom.comment.CommentItemTitleView;
import com.youku.pad.stub.content.ContentStandIn;
import com.youku.planet.input.widget.BadgeIconView;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.widget.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comments of the player page's bottom panel: publishing, liking, replying, the whole list and
 * the real-name check before a post is sent, for a signed-in user. Each test starts from a fresh
 * content stand-in (the catalogue as shipped) and puts the shared one back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h4000dp")
public class PlayerCommentsTest {
    private Object sharedStandIn;
    private ActivityController<PlayerDetailActivity> shown;

    @Before
    public void setUp() throws Exception {
        sharedStandIn = ReflectionHelpers.getStaticField(ContentStandIn.class, "instance");
        ProcessStatics.set(ContentStandIn.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Wifi.on();
        // The comment pages read the session through the services that the app registers at start.
        ProcessStatics.set(UserSession.class, "sDataSource", ServiceLocator.getService(IYoukuDataSource.class));
        ProcessStatics.set(UserSession.class, "sLaunch", ServiceLocator.getService(ILaunch.class));
        // An earlier test's send starts the 30 second posting cooldown.
        ProcessStatics.set(SendPostPresenter.class, "lastSendTime", 0);
        LoginData data = new LoginData();
        data.mPassport = "观众丁";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
    }

    @After
    public void tearDown() throws Exception {
        leavePlayerPage();
        PassportManager.getInstance().logout();
        ProcessStatics.set(ContentStandIn.class, "instance", sharedStandIn);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Opens the player page of the episode, after leaving the one shown before. */
    private FragmentActivity openPlayerPage(String showId, String videoId) throws InterruptedException {
        leavePlayerPage();
        Application app = RuntimeEnvironment.getApplication();
        SearchSdkUtil.goPlay(app, showId, videoId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        shown = Robolectric.buildActivity(PlayerDetailActivity.class, intent).setup();
        idle();
        return shown.get();
    }

    private void leavePlayerPage() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    private static View bottomPanel(FragmentActivity page) {
        Fragment main = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
        return main.getChildFragmentManager().findFragmentById(R.id.player_view_bottom).getView();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView text : find(root, TextView.class)) {
            out.append(text.getText()).append('\n');
        }
        return out.toString();
    }

    private static HeaderCommentCardView cardOf(View root, String user) {
        for (HeaderCommentCardView card : find(root, HeaderCommentCardView.class)) {
            if (texts(card).contains(user + "\n")) {
                return card;
            }
        }
        return null;
    }

    /** The like count that the card of the user's post shows. */
    private static String likesOf(View root, String user) {
        return ((TextView) cardOf(root, user).findViewById(R.id.tv_item_comment_praise_num)).getText().toString();
    }

    private static void signInWithMobile() {
        LoginData data = new LoginData();
        data.mPassport = "13800000000";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
    }

    /** Sends the text from the comment input that the view opens, and waits until the view's screen shows it. */
    private static String send(View opensInput, String text, View shows) throws InterruptedException {
        opensInput.performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(input, EditText.class).get(1).setText(text);
        input.findViewById(R.id.button_send).performClick();
        for (int i = 0; i < 10 && !texts(shows).contains(text); i++) {
            idle();
        }
        return texts(shows);
    }

    /** A user signed in under a mobile number passes the real-name check: the comment sent from the input shows at once, and again on the reopened page. */
    @Test
    public void aPublishedCommentListsOnThePlayerPage() throws Exception {
        signInWithMobile();
        FragmentActivity page = openPlayerPage("s201", "v20101");
        String shown = send(find(bottomPanel(page), CommentItemTitleView.class).get(0), "信写得真好", bottomPanel(page));
        assertTrue(shown, shown.contains("13800000000\n") && shown.contains("信写得真好"));

        shown = texts(bottomPanel(openPlayerPage("s201", "v20101")));
        assertTrue(shown, shown.contains("全部评论（3）"));
        assertTrue(shown, shown.contains("13800000000\n"));
        assertTrue(shown, shown.contains("信写得真好"));
    }

    /** A page whose episode has no comments stays open behind the one where a comment is published: the comment shows, nothing breaks. */
    @Test
    public void aCommentPublishedWithAnEmptyPageBehindIsListed() throws Exception {
        signInWithMobile();
        openPlayerPage("s201", "v20102");
        ActivityController<PlayerDetailActivity> behind = shown;
        shown = null;
        behind.pause().stop();
        try {
            FragmentActivity page = openPlayerPage("s201", "v20101");
            String text = send(find(bottomPanel(page), CommentItemTitleView.class).get(0), "第二集呢", bottomPanel(page));
            assertTrue(text, text.contains("13800000000\n") && text.contains("第二集呢"));
        } finally {
            behind.destroy();
        }
    }

    @Test
    public void aLikeRaisesTheCountAndIsKept() throws Exception {
        View panel = bottomPanel(openPlayerPage("s201", "v20101"));
        cardOf(panel, "观众甲").findViewById(R.id.layout_item_comment_praise).performClick();
        idle();
        assertEquals("13", likesOf(panel, "观众甲"));
        assertEquals("13", likesOf(bottomPanel(openPlayerPage("s201", "v20101")), "观众甲"));
    }

    /** A post with replies opens its detail from the page: the replies newest first; a reply sent from there shows there; a like is kept. */
    @Test
    public void aPostsDetailListsItsRepliesAndTakesAReplyAndALike() throws Exception {
        signInWithMobile();
        FragmentActivity page = openPlayerPage("s202", "v20201");
        for (TextView text : find(bottomPanel(page), TextView.class)) {
            if (text.getId() == R.id.remark_comment_more && text.getVisibility() == View.VISIBLE) {
                text.performClick();
            }
        }
        idle();
        View detail = page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView();
        assertTrue(texts(detail), texts(detail).contains("这部剧适合深夜看。\n车厢里的猫：昨晚一口气看完了。\n夜归人：配一杯热茶刚好。\n观众甲：同感，适合深夜。"));

        String shown = send(detail.findViewById(R.id.fandom_bottom_view), "我也想坐夜车", detail);
        assertTrue(shown, shown.contains("13800000000：我也想坐夜车"));

        cardOf(detail, "夜读者").findViewById(R.id.layout_item_comment_praise).performClick();
        idle();
        assertEquals("2", likesOf(detail, "夜读者"));
        assertEquals("2", likesOf(bottomPanel(openPlayerPage("s202", "v20201")), "夜读者"));
    }

    /** The input refuses an empty comment, takes text and emoji; sending asks the user to bind a phone first and posts nothing. */
    @Test
    public void theInputRefusesAnEmptyCommentTakesEmojiAndAsksAnUnverifiedUserToBindAPhone() throws Exception {
        FragmentActivity page = openPlayerPage("s201", "v20101");
        find(bottomPanel(page), CommentItemTitleView.class).get(0).performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        input.findViewById(R.id.button_send).performClick();
        assertEquals("发布内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText());

        EditText text = find(input, EditText.class).get(1);
        text.setText("想发一条评论");
        text.setSelection(text.length());
        find(input, BadgeIconView.class).get(0).performClick();
        idle();
        GridView emoji = find(input, GridView.class).get(0);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        assertEquals("想发一条评论[呵呵]", text.getText().toString());

        input.findViewById(R.id.button_send).performClick();
        idle();
        String bind = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(bind, bind.contains("发表评论前请先绑定手机号"));
        String again = texts(bottomPanel(openPlayerPage("s201", "v20101")));
        assertTrue(again, again.contains("全部评论（2）"));
    }

    /** A comment typed and left by tapping beside the input is still there when the input opens again. */
    @Test
    public void aDraftCommentStaysWhenTheInputOpensAgain() throws Exception {
        View opens = find(bottomPanel(openPlayerPage("s201", "v20101")), CommentItemTitleView.class).get(0);
        opens.performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(input, EditText.class).get(1).setText("还没写完");
        input.findViewById(R.id.ime_diloag_out).performClick();
        idle();
        opens.performClick();
        idle();
        input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("还没写完", find(input, EditText.class).get(1).getText().toString());
    }

    /** The page's more link opens the whole list of the video's 22 comments, 20 at first; scrolled to its end, it loads the older ones. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theMoreLinkOpensTheWholeListWhichLoadsOlderCommentsAtItsEnd() throws Exception {
        FragmentActivity page = openPlayerPage("s202", "v20201");
        RecyclerView panel = bottomPanel(page).findViewById(R.id.youku_pad_recycler_view);
        panel.scrollToPosition(panel.getAdapter().getItemCount() - 1);
        idle();
        find(panel, CommentMoreView.class).get(0).performClick();
        idle();
        View list = page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView();
        assertTrue(texts(list), texts(list).contains("这部剧适合深夜看。"));

        XRecyclerView posts = find(list, XRecyclerView.class).get(0);
        posts.smoothScrollToPosition(posts.getAdapter().getItemCount() - 1);
        idle();
        posts.smoothScrollToPosition(posts.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(texts(list), texts(list).contains("列车开动那段配乐好听。\n") && texts(list).contains("第一集的车厢灯光很有味道。"));
    }

    /** The whole list of a video with one page of comments reloads on a sign-in and still lists them. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theWholeListOfOnePageKeepsItsCommentsWhenASignInReloadsIt() throws Exception {
        FragmentActivity page = openPlayerPage("s201", "v20101");
        RecyclerView panel = bottomPanel(page).findViewById(R.id.youku_pad_recycler_view);
        panel.scrollToPosition(panel.getAdapter().getItemCount() - 1);
        idle();
        find(panel, CommentMoreView.class).get(0).performClick();
        idle();
        signInWithMobile();
        idle();
        View list = page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView();
        assertTrue(texts(list), texts(list).contains("等第二集。"));
    }
}
