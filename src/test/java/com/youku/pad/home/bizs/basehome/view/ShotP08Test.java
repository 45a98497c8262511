package com.youku.pad.home.bizs.basehome.view;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.draralor.utils.ContextUtils;
import com.youku.pad.appconfig.tasks.CacheTask;
import com.youku.pad.util.DisplayBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class ShotP08Test {
    @Test
    public void shot() throws Exception {
        DisplayBootstrap.init(RuntimeEnvironment.getApplication());
        ContextUtils.mContext = RuntimeEnvironment.getApplication();
        new CacheTask(RuntimeEnvironment.getApplication(), false).perform();
        String which = System.getProperty("shot", "home");
        Class<? extends Activity> cls = which.equals("about") ? com.youku.pad.usercenter.activity.AboutActivity.class : PadHomeActivity.class;
        Activity a = Robolectric.buildActivity(cls).setup().get();
        for (int i = 0; i < 60; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/p08shot/" + which + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
