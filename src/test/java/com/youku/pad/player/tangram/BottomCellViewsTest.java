package com.youku.pad.player.tangram;

import android.app.Activity;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.youku.pad.planet.widget.TextCardContentView;
import com.youku.pad.player.module.bottom.comment.CommentItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
