package com.youku.pad.widget.dialog.choice;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.youku.pad.R;
import com.youku.pad.util.DisplayBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChoiceDialogTest {

    @Test
    public void pickingAnItemReportsItAndCloses() {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        List<MultiItemData> items = Arrays.asList(new MultiItemData("超清", 0), new MultiItemData("高清", 1), new MultiItemData("标清", 2));
        ChoiceDialog dialog = ChoiceDialog.newInstance(ChoiceConfig.createMultiItem("播放清晰度", null, items,
                new ChoiceConfig.MultiItemCallback() {
                    @Override
                    public boolean onItemClick(MultiItemData itemData, int position) {
                        picked.add(itemData.getTitle() + "@" + position);
                        return true;
                    }
                }, false, "确定", false, "取消", null));
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        ListView options = (ListView) dialog.getDialog().findViewById(R.id.choice_dialog_message_multi_list);
        assertEquals(3, options.getAdapter().getCount());
        options.getAdapter().getView(1, null, options).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("高清@1"), picked);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aCheckPreselectedByDescSelectableReadsCheckedAndATapUnchecksIt() {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChoiceConfig config = new ChoiceConfig(ChoiceConfig.DialogMessageStyle.MESSAGE_STYLE_DESC_CHECK);
        config.message = "清理已看完的视频";
        config.descText = "不再提示";
        config.descSelectable = true;
        ChoiceDialog dialog = ChoiceDialog.newInstance(config);
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isMessageChecked());
        dialog.getDialog().findViewById(R.id.choice_dialog_message_check_button).performClick();
        assertFalse(dialog.isMessageChecked());
    }
}
