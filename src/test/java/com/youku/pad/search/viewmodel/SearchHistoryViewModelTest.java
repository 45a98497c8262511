package com.youku.pad.search.viewmodel;

import android.app.Application;
import android.os.Looper;

import com.renvomex.searchsdk.SokuApplication;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;

import com.youku.service.DefaultServiceLocator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryViewModelTest {

    @Test
    public void savedSearchesAreListedNewestFirstWithoutDuplicates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DefaultServiceLocator.getInstance();
        SokuApplication.onInit(app);
        SearchDatabase db = SearchDatabase.getInstance(app);
        db.saveSearch("纸飞机", 1000L, 0, null);
        db.saveSearch("灯塔", 2000L, 0, null);
        db.saveSearch("纸飞机", 3000L, 0, null);

        SearchHistoryViewModel model = new SearchHistoryViewModel(app);
        List<SearchHistoryItem> history = null;
        for (int i = 0; i < 250 && history == null; i++) {
            history = model.getSearchHistory().getValue();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, history.size());
        assertEquals("纸飞机", history.get(0).keyword);
        assertEquals("灯塔", history.get(1).keyword);
    }
}
