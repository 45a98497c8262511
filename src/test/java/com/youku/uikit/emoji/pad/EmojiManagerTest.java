package com.youku.uikit.emoji.pad;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiManagerTest {

    @Test
    public void emojiCodesBecomeImages() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableString text = EmojiManager.getInstance().createSpannable(context, "好[呵呵]看[ok]");
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
