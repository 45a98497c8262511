package com.youku.pad.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.youku.pad.R;
import com.youku.pad.home.bizs.rankchannel.view.PadHomeRankChannelActivity;
import com.youku.pad.home.bizs.subchannel.view.PadHomeSubChannelActivity;
import com.youku.pad.home.common.tangram.guesslike.cell.PadGuessLikeTangramView;
import com.youku.pad.home.common.tangram.scroll.cell.PadRankTypeATangramView;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's cards, shown again when the tab is; they lead to the rank page and to a sub channel (whose keyword stands beside the channel's banner), each listing its shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class HomeCardsTest {

    /** The first shown view with this text, waiting up to 10 s for the page's answers. */
    private static View shown(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            View found = find(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " never shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view and opens the page that the click starts. */
    private static Activity open(Activity from, View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return PadHost.start(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void homeTabShowsItsCardsAgainAfterTheMineTab() throws Exception {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        shown(main, "长河远山");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        PadHost.settle();

        tabs.setCurrentTab(0);
        PadHost.settle();

        assertTrue(shown(main, "长河远山").isShown());
    }

    /** The first of four shows heads the top-three card; the fourth stands in the card of the rest; each with its play count. */
    @Test
    public void rankCardOpensTheRankPageWithTopThreeAndTheRest() throws Exception {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        shown(main, "排行榜");
        ((RecyclerView) main.findViewById(R.id.youku_pad_recycler_view)).scrollBy(0, 300);

        Activity rank = open(main, shown(main, "完整榜单"));

        assertTrue(rank instanceof PadHomeRankChannelActivity);
        shown(rank, "长河远山");
        shown(rank, "120000次播放");
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.youku_pad_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(rank, "青石巷");
        shown(rank, "58000人在看");
    }

    @Test
    public void channelKeywordOpensItsSubChannel() throws Exception {
        Activity main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        shown(main, "剧集").performClick();
        View keyword = shown(main, "古装");
        View page = keyword;
        while (page.getId() != R.id.youku_pad_recycler_view) {
            page = (View) page.getParent();
        }
        View banner = find(page, "长河远山");
        int[] k = new int[2];
        int[] b = new int[2];
        keyword.getLocationOnScreen(k);
        banner.getLocationOnScreen(b);
        assertTrue("the keywords stand beside the banner", k[0] >= b[0] + banner.getWidth() && k[1] < b[1] + banner.getHeight());

        Activity sub = open(main, keyword);

        assertTrue(sub instanceof PadHomeSubChannelActivity);
        shown(sub, "长河远山");
        shown(sub, "青石巷");
        assertFalse("a show of another genre", find(sub.getWindow().getDecorView(), "夜班列车") != null);
    }

    /** A guess-like cell of three shows, fewer than a group of five: the first is the large one, the other two stand beside it. */
    @Test
    public void guessLikeCellOfThreeShowsBindsThem() throws Exception {
        PadGuessLikeTangramView view = new PadGuessLikeTangramView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        BaseCell cell = new BaseCell();
        cell.extras.put("items", new JSONArray().put(new JSONObject().put("title", "长河远山"))
                .put(new JSONObject().put("title", "青石巷")).put(new JSONObject().put("title", "夜班列车")));
        view.cellInited(cell);
        view.postBindView(cell);

        assertEquals(2, ((RecyclerView) view.findViewById(R.id.pad_base_recycler_view)).getAdapter().getItemCount());
    }

    /** A rank cell bound again after its second tab was picked: picking that tab again shows its list (two shows and the more item). */
    @Test
    public void rankCellBoundAgainTakesAPickOfItsSecondTab() throws Exception {
        PadRankTypeATangramView view = new PadRankTypeATangramView(RuntimeEnvironment.getApplication());
        BaseCell cell = new BaseCell();
        JSONObject one = new JSONObject().put("1", new JSONObject().put("title", "长河远山"));
        JSONObject two = new JSONObject().put("1", new JSONObject().put("title", "夜班列车")).put("2", new JSONObject().put("title", "青石巷"));
        cell.extras.put("items", new JSONArray()
                .put(new JSONObject().put("businessKey", "剧集").put("itemData", one).put("action", new JSONObject().put("type", "JUMP_TO_RANK_PAGE").put("extra", new JSONObject().put("itemId", "c1"))))
                .put(new JSONObject().put("businessKey", "电影").put("itemData", two).put("action", new JSONObject().put("type", "JUMP_TO_RANK_PAGE").put("extra", new JSONObject().put("itemId", "c2")))));
        RecyclerView tabs = (RecyclerView) view.findViewById(R.id.pad_rank_business_recycler_view);
        for (int bind = 0; bind < 2; bind++) {
            view.cellInited(cell);
            view.postBindView(cell);
            view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 1280, view.getMeasuredHeight());
            tabs.getChildAt(1).performClick();
        }

        assertEquals(3, ((RecyclerView) view.findViewById(R.id.pad_rank_item_recycler_view)).getAdapter().getItemCount());
    }
}
