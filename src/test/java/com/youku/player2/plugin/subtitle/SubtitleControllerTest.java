package com.youku.player2.plugin.subtitle;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class SubtitleControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> shown = new ArrayList<>();
    private int prepared;

    @Test
    public void cachedSubtitleFileShowsItsLineAtItsTime() throws Exception {
        File dir = folder.newFolder("v1");
        try (FileWriter writer = new FileWriter(new File(dir, "vid1_chs"))) {
            writer.write("1\n00:00:01,000 --> 00:00:02,500\n第一句\n\n2\n00:00:04,000 --> 00:00:05,000\n第二句\n");
        }
        List<SubtitleItem> items = SubtitleController.getSubtitles(dir.getPath(), "vid1");
        assertEquals(1, items.size());

        SubtitleManager.subtitleMode = 0;
        SubtitleController controller = new SubtitleController(new RecordingView(), new PlayerSubtitleContract.Presenter() {
            @Override
            public void onSubtitlePrepared() {
                prepared++;
            }

            @Override
            public void addSubtitleListener(PlayerSubtitleListener listener) {
            }
        });
        controller.showSubtitle(items.get(0), 1);
        assertEquals(1, prepared);

        controller.updateSubtitle(1500);
        controller.updateSubtitle(3000);
        controller.updateSubtitle(4500);
        assertEquals("第一句", shown.get(0));
        assertEquals("-", shown.get(1));
        assertEquals("第二句", shown.get(2));
    }

    private class RecordingView implements PlayerSubtitleContract.View {
        @Override
        public void setSingleSubtitle(String text) {
            shown.add(text);
        }

        @Override
        public void dismissSingleSubtitle() {
            shown.add("-");
        }

        @Override
        public void setFirstSubtitle(String text) {
        }

        @Override
        public void dismissFirstSubtitle() {
        }

        @Override
        public void setSecondSubtitle(String text) {
        }

        @Override
        public void dismissSecondSubtitle() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void setPresenter(PlayerSubtitleContract.Presenter presenter) {
        }

        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }

        @Override
        public void inflate() {
        }

        @Override
        public boolean isInflated() {
            return true;
        }

        @Override
        public View getView() {
            return null;
        }
    }
}
