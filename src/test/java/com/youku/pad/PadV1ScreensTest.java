package com.youku.pad;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.data.VideoUploadInfo;
import com.youku.pad.host.DeviceMediaPlayer;
import com.youku.pad.host.DeviceSurfaceView;
import com.youku.pad.host.EmbeddedActivityManager;
import com.youku.pad.host.ProcessStatics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the older pad version, started by intent inside their tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Youku.class, qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {EmbeddedActivityManager.class, DeviceMediaPlayer.class, DeviceSurfaceView.class})
public class PadV1ScreensTest {

    private View root;

    /** The banner's slide timer runs on a thread of its own and would post into later tests: a touch stops it, as in the app. */
    @After
    public void stopTheBannerSlide() {
        stopSlides(root);
    }

    /** An upload's notification thread runs until its task ends: cancel the tasks, as My videos' delete button does. */
    @After
    public void cancelTheUploads() {
        for (VideoUploadInfo task : ActivityUploadMain.getQUEUE().values()) {
            task.setStatus(4);
        }
    }

    @Test
    public void featuredTabShowsTheBannerAndTheTopMovies() throws Exception {
        root = start(0);
        waitFor(root, "灯塔守望者", "纸飞机", "错位的周末");
        List<String> texts = texts(root);
        assertTrue("featured tab shows " + texts, texts.contains("海岛上的最后一位守塔人。"));
    }

    @Test
    public void movieTabListsTheMoviesWithTheirAreaAndGenreFilters() throws Exception {
        root = start(1);
        waitFor(root, "灯塔守望者", "纸飞机", "错位的周末", "全部地区", "中国", "全部类型", "剧情", "喜剧");
        clickItem(root, R.id.area, "美国");
        waitFor(root, t -> t.contains("错位的周末") && !t.contains("灯塔守望者"));
    }

    /** The Funny tab's category 电影 lists the movies, in the order that the sort buttons ask for. */
    @Test
    public void funnyTabListsACategoryInTheChosenOrder() throws Exception {
        root = start(Youku.ActivityState_Funny);
        waitFor(root, "电影");
        clickItem(root, R.id.genre, "电影");
        waitFor(root, t -> inOrder(t, "错位的周末", "灯塔守望者", "纸飞机"));
        find(root, R.id.ob_zc).performClick();
        waitFor(root, t -> inOrder(t, "灯塔守望者", "纸飞机", "错位的周末"));
    }

    /** A show's detail page (from its More button) shows the show and its episodes, and the older player plays the episode. */
    @Test
    public void detailPageShowsTheShowAndPlaysItsEpisode() throws Exception {
        root = start(Youku.ActivityState_TV);
        waitFor(root, "夜班列车");
        openFirstDetail(root);
        waitFor(root, t -> t.containsAll(Arrays.asList("夜班列车 第1集", "夜班列车 第2集", "同一节车厢里，六个人各自赶往黎明。"))
                && playing(root));
    }

    /** The older player rings normally while it plays; back from the detail page gives the user's silent mode back. */
    @Test
    public void backFromThePlayingDetailPageGivesBackTheRingerMode() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        root = start(Youku.ActivityState_TV);
        waitFor(root, "夜班列车");
        openFirstDetail(root);
        waitFor(root, t -> playing(root));
        TabBarActivity.this_.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /** A keyword in the tab bar's search box lists its show; another in the search page's own box lists that one's. */
    @Test
    public void searchListsTheShowOfEachKeyword() throws Exception {
        root = start(Youku.ActivityState_Movie);
        search(root, "长河");
        waitFor(root, "长河远山", "一位驿丞在边关小镇守着一封未送达的信。");
        search(root, "纸飞机");
        waitFor(root, t -> t.contains("一封折成纸飞机的信飞过了整座城市。") && !t.contains("长河远山"));
    }

    /** Signing in from the tab bar takes any name, as the sign-in stand-in does, and shows it there. */
    @Test
    public void signInShowsTheName() throws Exception {
        root = start(Youku.ActivityState_Movie);
        signIn(root, "小明");
        waitFor(root, t -> t.contains("小明") && Youku.USER_LOGLIN);
    }

    /** Registering from the sign-in form keeps the new user and signs them in. */
    @Test
    public void registeringSignsTheNewUserIn() throws Exception {
        root = start(Youku.ActivityState_Movie);
        find(root, R.id.btn_login).performClick();
        popup().findViewById(R.id.btnregister).performClick();
        fill(popup(), R.id.username, "xiaohong", R.id.password, "secret1", R.id.passwordagain, "secret1", R.id.email, "xh@example.com");
        ((CheckBox) popup().findViewById(R.id.agree_terms)).setChecked(true);
        popup().findViewById(R.id.btnregister).performClick();
        waitFor(root, "xiaohong");
    }

    /** A signed-in user's favourite shows in My videos, and the episode played in the history list. */
    @Test
    public void myVideosListsTheFavouriteAndThePlayedEpisode() throws Exception {
        root = start(Youku.ActivityState_TV);
        signIn(root, "小刚");
        waitFor(root, "小刚", "夜班列车");
        openFirstDetail(root);
        waitFor(root, t -> playing(root));
        // the favourite button is in the full-screen player's top row
        find(root, R.id.ImageButton_FullScreen).performClick();
        waitFor(root, t -> playing(root) && find(root, R.id.player_fav) != null);
        find(root, R.id.player_fav).performClick();
        waitFor(root, t -> playing(root) && t.contains(RuntimeEnvironment.getApplication().getString(R.string.player_fav1)));
        find(root, R.id.ImageButton_FullScreen).performClick();
        waitFor(root, t -> find(root, R.id.tab_myyouku) != null);
        find(root, R.id.tab_myyouku).performClick();
        waitFor(root, "收藏");
        find(root, R.id.btn_favorite).performClick();
        waitFor(root, "夜班列车 第1集");
        find(root, R.id.btn_history).performClick();
        waitFor(root, t -> texts(popup()).contains("夜班列车 第1集"));
    }

    /**
     * A signed-in user uploads a video picked from the device from My videos, with a category and the
     * agreement: it runs with its notification, posted under its task's id, and My videos lists it; an
     * empty file is refused.
     */
    @Test
    public void myVideosUploadsAPickedVideo() throws Exception {
        // the network check reads the context that PadApplication's start task keeps
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        root = start(Youku.ActivityState_TV);
        signIn(root, "小丽");
        waitFor(root, "小丽");
        find(root, R.id.tab_myyouku).performClick();
        waitFor(root, t -> find(root, R.id.btn_upload) != null);
        find(root, R.id.btn_upload).performClick();
        String title = upload(root, "海边日落.mp4", 40000);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(root, t -> ActivityUploadMain.getQUEUE().values().stream().anyMatch(task -> task.getStatus() == 1
                && (title + " - 上传成功").equals(String.valueOf(shadowOf(notifications).getNotification(Integer.parseInt(task.getTaskId())).tickerText))));
        find(root, R.id.btn_upload_refresh).performClick();
        waitFor(root, title);
        upload(root, "空的.mp4", 0);
        waitFor(root, t -> ShadowToast.showedToast("上传失败"));
    }

    /** Two videos uploaded one right after the other both upload, each as its own task. */
    @Test
    public void twoVideosUploadedInARowBothUpload() throws Exception {
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        root = start(Youku.ActivityState_TV);
        signIn(root, "小芳");
        waitFor(root, "小芳");
        find(root, R.id.tab_myyouku).performClick();
        waitFor(root, t -> find(root, R.id.btn_upload) != null);
        find(root, R.id.btn_upload).performClick();
        List<String> titles = Arrays.asList(upload(root, "晨跑.mp4", 30000), upload(root, "晚霞.mp4", 20000));
        waitFor(root, t -> ActivityUploadMain.getQUEUE().values().stream()
                .filter(task -> task.getStatus() == 1).map(VideoUploadInfo::getTitleInfo).collect(Collectors.toList()).containsAll(titles));
    }

    /** Opens the upload form from My videos, picks a new video of the device (of the size given), the category 电影 and the agreement, and uploads it under the title that the form gives it. */
    private static String upload(View root, String name, int size) throws Exception {
        find(root, R.id.btn_upload_upload).performClick();
        ActivityUploadMain form = Robolectric.buildActivity(ActivityUploadMain.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.select_video).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        Uri picked = form.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        try (Cursor row = form.getContentResolver().query(picked, new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            Files.createDirectories(Paths.get(row.getString(0)).getParent());
            Files.write(Paths.get(row.getString(0)), new byte[size]);
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        form.findViewById(R.id.select_category).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityUploadSelectCategory categories = Robolectric.buildActivity(ActivityUploadSelectCategory.class, asked).setup().get();
        View list = categories.getWindow().getDecorView();
        waitFor(list, "剧集", "电影", "动漫");
        clickText(list, "电影");
        shadowOf(form).receiveResult(asked, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.submit).performClick();
        return ((TextView) form.findViewById(R.id.video_title)).getText().toString();
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void signIn(View root, String name) {
        find(root, R.id.btn_login).performClick();
        fill(popup(), R.id.username, name, R.id.password, "secret");
        popup().findViewById(R.id.btnlogin).performClick();
    }

    /** Opens the detail page of the list's first show from its More button's popup. */
    private static void openFirstDetail(View root) throws InterruptedException {
        find(root, R.id.btn_more).performClick();
        waitFor(root, t -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(R.id.moredetail) != null);
        popup().findViewById(R.id.moredetail).performClick();
    }

    /** Whether the older player's position, which its controls show on a tap of the picture, has left 00:00. */
    private static boolean playing(View root) {
        TextView position = find(root, R.id.TextView01);
        View picture = find(root, R.id.layer_view);
        if (position == null && picture != null) {
            picture.performClick();
        }
        return position != null && !position.getText().toString().equals("00:00");
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types each text into the field with the id before it. */
    private static void fill(View form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void search(View root, String keyword) {
        TextView box = find(root, R.id.search_box);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View start(int state) throws Exception {
        ProcessStatics.set(TabBarActivity.class, "dialog", null);
        ProcessStatics.set(RegisterPopupWindow.class, "popupWindow", null);
        Youku.USER_LOGLIN = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabBarActivity.class);
        intent.putExtra("state", state);
        return Robolectric.buildActivity(TabBarActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /**
     * Runs the main looper until every text shows, at most about five seconds. Tasks run one at a
     * time, because the banner's scrolling posts itself again while the host's clock stands still.
     */
    private static void waitFor(View root, String... wanted) throws InterruptedException {
        waitFor(root, t -> containsAll(t, wanted));
    }

    private static void waitFor(View root, Predicate<List<String>> shown) throws InterruptedException {
        List<String> texts = texts(root);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !shown.test(texts); i++) {
            Thread.sleep(50);
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            texts = texts(root);
        }
        assertTrue("screen shows " + texts, shown.test(texts));
    }

    /** Clicks the item of the list whose text is the one given. */
    private static void clickItem(View root, int list, String text) {
        AdapterView<?> view = find(root, list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (texts(view.getChildAt(i)).contains(text)) {
                view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(text + " is not in " + texts(view));
    }

    /** The shown view with the id, also inside the windows of the embedded activities, which findViewById does not enter. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean inOrder(List<String> texts, String... wanted) {
        int at = -1;
        for (String w : wanted) {
            int next = texts.subList(at + 1, texts.size()).indexOf(w);
            if (next < 0) {
                return false;
            }
            at += next + 1;
        }
        return true;
    }

    private static void stopSlides(View view) {
        if (view instanceof YoukuGallery) {
            ((YoukuGallery) view).onDown(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopSlides(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean containsAll(List<String> texts, String... wanted) {
        for (String w : wanted) {
            if (!texts.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
