package com.youku.pad.player.tangram;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.youku.pad.R;
import com.youku.pad.planet.widget.TextCardContentView;
import com.youku.pad.player.model.VideoMetadata;
import com.youku.pad.player.module.bottom.comment.CommentItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tangram cells of the player page's bottom list, bound as the page binds them. */
@RunWith(RobolectricTestRunner.class)
public class BottomCellViewsTest {

    @Test
    public void aCellOfTheDefaultCommentTypeHoldsOneContentView() {
        CommentItemView view = new CommentItemView(Robolectric.buildActivity(Activity.class).setup().get());
        view.postBindView(new BaseCell());
        view.postBindView(new BaseCell());

        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof TextCardContentView);
    }

    @Test
    public void theVideosCellBoundAgainShowsTheNewVideos() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailVideoListView view = new DetailVideoListView(activity);
        activity.setContentView(view);
        BaseCell cell = new BaseCell();
        cell.extras.put("bi_data", videos("甲", "乙"));
        view.postBindView(cell);
        shadowOf(Looper.getMainLooper()).idle();
        cell.extras.put("bi_data", videos("丙", "丁", "戊"));
        view.postBindView(cell);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) view.findViewById(R.id.gridview_videos);
        assertEquals(3, grid.getChildCount());
        assertEquals("丙", ((TextView) grid.getChildAt(0).findViewById(R.id.textview_tilte)).getText().toString());
    }

    private static List<VideoMetadata> videos(String... titles) {
        List<VideoMetadata> videos = new ArrayList<>();
        for (String title : titles) {
            VideoMetadata video = new VideoMetadata();
            video.mVideoId = "v" + title;
            video.mTitle = title;
            videos.add(video);
        }
        return videos;
    }
}
