package com.youku.widget;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.youku.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoukuDialogTest {

    @Test
    public void pickerReportsTheChosenRowAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoukuDialog dialog = new YoukuDialog(activity, YoukuDialog.TYPE.picker);
        final int[] picked = {-1};
        dialog.setItemClickListener(new YoukuDialog.OnClickListener() {
            @Override
            public void onClick(int which) {
                picked[0] = which;
            }
        });
        dialog.show();

        ListView list = (ListView) dialog.findViewById(R.id.youku_dialog_list);
        list.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);

        dialog.findViewById(R.id.youku_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingShownTwiceClosesWithOneDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoukuLoading.show(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        YoukuLoading.show(activity);
        YoukuLoading.dismiss();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
