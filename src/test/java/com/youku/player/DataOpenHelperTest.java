package com.youku.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataOpenHelperTest {
    @Test
    public void aStoredFavouriteIsReadBackAsItWasStored() {
        DataOpenHelper helper = new DataOpenHelper(RuntimeEnvironment.getApplication());
        Info_Video video = new Info_Video();
        video.setVideoId("v20101");
        video.setShowname("长河");
        video.setImageUrl("http://127.0.0.1/pic/v20101.png");
        video.setSeconds("125");
        video.setReputation("8");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(DataOpenHelper.TABLE_NAME, null, DataOpenHelper.createContentValues(video));
        db.close();

        ArrayList<Info_Video> favourites = helper.readDataVector(DataOpenHelper.TABLE_NAME);
        assertEquals(1, favourites.size());
        assertEquals("v20101", favourites.get(0).getVideoId());
        assertEquals("长河", favourites.get(0).getShowname());
        assertEquals("http://127.0.0.1/pic/v20101.png", favourites.get(0).getImageUrl());
        assertEquals(125, favourites.get(0).getSeconds());
        assertEquals(4.0f, favourites.get(0).getReputation(), 0f);
    }
}
