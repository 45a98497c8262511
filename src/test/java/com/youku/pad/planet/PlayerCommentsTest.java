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
import com.taobao.android.nav.Nav;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    private static void submit(Map<String, Object> params) throws InterruptedException {
        final String[] result = new String[1];
        SendPostPresenter.submitComment(params, new SendPostPresenter.CallBack() {
            @Override
            public void onFail(int code, String errMsg) {
                result[0] = "failed " + errMsg;
            }

            @Override
            public void onSuccess(Map<String, Object> p) {
                result[0] = "sent";
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sent", result[0]);
    }

    /** A user signed in under a mobile number passes the real-name check: the comment sent from the input lists. */
    @Test
    public void aPublishedCommentListsOnThePlayerPage() throws Exception {
        LoginData data = new LoginData();
        data.mPassport = "13800000000";
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
        FragmentActivity page = openPlayerPage("s201", "v20101");
        find(bottomPanel(page), CommentItemTitleView.class).get(0).performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(input, EditText.class).get(1).setText("信写得真好");
        input.findViewById(R.id.button_send).performClick();
        idle();

        String shown = texts(bottomPanel(openPlayerPage("s201", "v20101")));
        assertTrue(shown, shown.contains("全部评论（3）"));
        assertTrue(shown, shown.contains("13800000000\n"));
        assertTrue(shown, shown.contains("信写得真好"));
    }

    @Test
    public void aLikeRaisesTheCountAndIsKept() throws Exception {
        View panel = bottomPanel(openPlayerPage("s201", "v20101"));
        HeaderCommentCardView first = null;
        for (HeaderCommentCardView card : find(panel, HeaderCommentCardView.class)) {
            if (texts(card).contains("观众甲")) {
                first = card;
            }
        }
        first.findViewById(R.id.layout_item_comment_praise).performClick();
        idle();
        assertEquals("13", ((TextView) first.findViewById(R.id.tv_item_comment_praise_num)).getText().toString());

        String again = texts(bottomPanel(openPlayerPage("s201", "v20101")));
        assertTrue(again, again.contains("13\nTv ugc user grade\n开头的长镜头很好看。"));
    }

    @Test
    public void repliesShowInThePostDetail() throws Exception {
        for (String text : new String[]{"同感", "我也是", "第三条回复"}) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("objectCode", "v20101");
            reply.put("sourceCommentId", 1L);
            reply.put("commentId", 1L);
            reply.put("content", text);
            submit(reply);
        }
        FragmentActivity page = openPlayerPage("s201", "v20101");
        View more = null;
        for (TextView text : find(bottomPanel(page), TextView.class)) {
            if (text.getId() == R.id.remark_comment_more && text.getVisibility() == View.VISIBLE) {
                more = text;
            }
        }
        more.performClick();
        idle();

        // The preview on the page holds the first two; the detail lists all three, newest first.
        View detail = page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView();
        assertTrue(texts(detail), texts(detail).contains("开头的长镜头很好看。\n观众丁：第三条回复\n观众丁：我也是\n观众丁：同感"));

        // The post can be liked from its detail as well.
        HeaderCommentCardView post = find(detail, HeaderCommentCardView.class).get(0);
        post.findViewById(R.id.layout_item_comment_praise).performClick();
        idle();
        assertEquals("13", ((TextView) post.findViewById(R.id.tv_item_comment_praise_num)).getText().toString());
        String again = texts(bottomPanel(openPlayerPage("s201", "v20101")));
        assertTrue(again, again.contains("13\nTv ugc user grade\n开头的长镜头很好看。"));
    }

    /** The comment input takes text and emoji; sending asks the user to bind a phone first and posts nothing. */
    @Test
    public void anEmojiGoesIntoTheCommentAndAnUnverifiedUserIsAskedToBindAPhone() throws Exception {
        FragmentActivity page = openPlayerPage("s201", "v20101");
        find(bottomPanel(page), CommentItemTitleView.class).get(0).performClick();
        idle();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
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

    @Test
    public void theMoreLinkOpensTheWholeList() throws Exception {
        FragmentActivity page = openPlayerPage("s201", "v20101");
        find(bottomPanel(page), CommentMoreView.class).get(0).performClick();
        idle();

        String list = texts(page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView());
        assertTrue(list, list.contains("观众乙\n") && list.contains("等第二集。"));
        assertTrue(list, list.contains("观众甲\n") && list.contains("开头的长镜头很好看。"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h12000dp")
    public void theWholeListLoadsOlderCommentsAtItsEnd() throws Exception {
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> comment = new HashMap<>();
            comment.put("objectCode", "v20201");
            comment.put("content", "第" + i + "条");
            submit(comment);
        }
        FragmentActivity page = openPlayerPage("s202", "v20201");
        // The address that the panel's more link opens (the link itself is below the 20 posts).
        Nav.from(page).toUri("youkuhd://player/video_half_post_list?videoId=v20201");
        idle();
        View list = page.getSupportFragmentManager().findFragmentById(R.id.player_half_container).getView();
        assertTrue(texts(list), texts(list).contains("第21条") && texts(list).contains("第2条"));
        assertTrue(texts(list), !texts(list).contains("第1条"));

        // The user scrolls to the end of the first page of 20.
        find(list, XRecyclerView.class).get(0).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle();
        assertTrue(texts(list), texts(list).contains("第1条"));
    }
}
