package com.youku.vic.interaction.plugins.character;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VICCharacterRectViewTest {

    @Test
    public void theCornersAreDrawnInAnOpaqueColorThatIsSet() {
        VICCharacterRectView view = new VICCharacterRectView(RuntimeEnvironment.getApplication(), 10, 10, 90, 90, 20, 4);
        view.setColor(Color.RED);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(bitmap));

        // the top-left corner's arm along the top edge
        assertEquals(Color.RED, bitmap.getPixel(20, 10));
    }
}
