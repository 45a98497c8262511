package com.youku.player2.plugin.subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cues of one subtitle language, read from an SRT file, and (statically) the subtitle files
 * known for the current video and the display mode: -1 none, 0 simplified Chinese, 1 traditional,
 * 2 English, 3 English over simplified, 4 English over traditional.
 */
public class SubtitleManager {

    public static final String TAG = "SubtitleManager";

    public static int subtitleMode = 0;

    private static final List<SubtitleItem> sSubtitles = new ArrayList<>();
    private static final List<String> sFailed = new ArrayList<>();
    private static boolean sLoadFinished;

    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final List<SubtitleCue> mCues = new ArrayList<>();
    private boolean mReady;

    public void init() {
        mCues.clear();
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Loads the file known for lang (see addSubtitle); false when there is none or it can't be read.
     */
    public boolean loadByLanguage(String lang) {
        SubtitleItem item = null;
        synchronized (sSubtitles) {
            for (SubtitleItem each : sSubtitles) {
                if (each.lang.equals(lang)) {
                    item = each;
                }
            }
        }
        return item != null && loadFromFile(item.path, item.name + "_" + lang);
    }

    public boolean loadFromFile(String path, String name) {
        init();
        if (path == null || name == null) {
            return false;
        }
        File file = new File(path, name);
        if (!file.isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            SubtitleCue cue = null;
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    addCue(cue, text);
                    cue = new SubtitleCue();
                    cue.start = millis(m, 1);
                    cue.end = millis(m, 5);
                    text.setLength(0);
                } else if (line.trim().isEmpty()) {
                    addCue(cue, text);
                    cue = null;
                    text.setLength(0);
                } else if (cue != null) {
                    text.append(text.length() > 0 ? "\n" : "").append(line.trim());
                }
            }
            addCue(cue, text);
        } catch (IOException e) {
            return false;
        }
        mReady = !mCues.isEmpty();
        return mReady;
    }

    private void addCue(SubtitleCue cue, StringBuilder text) {
        if (cue != null) {
            cue.text = text.toString();
            mCues.add(cue);
        }
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /**
     * The last cue that starts at or before position (ms), which the caller checks for its end;
     * before the first cue, an empty cue that covers nothing.
     */
    public SubtitleCue getCueAt(int position) {
        SubtitleCue found = null;
        for (SubtitleCue cue : mCues) {
            if (cue.start > position) {
                break;
            }
            found = cue;
        }
        if (found == null) {
            found = new SubtitleCue();
            found.start = -1;
            found.end = -1;
            found.text = "";
        }
        return found;
    }

    public static void addSubtitle(SubtitleItem item) {
        synchronized (sSubtitles) {
            sSubtitles.add(item);
        }
    }

    public static List<SubtitleItem> getSubtitles() {
        synchronized (sSubtitles) {
            return new ArrayList<>(sSubtitles);
        }
    }

    public static void resetSubtitles() {
        synchronized (sSubtitles) {
            sSubtitles.clear();
            sFailed.clear();
            sLoadFinished = false;
        }
    }

    public static void onLoadFailed(String lang) {
        synchronized (sSubtitles) {
            sFailed.add(lang);
        }
    }

    public static void onLoadFinished() {
        sLoadFinished = true;
    }

    public static boolean isLoadFinished() {
        return sLoadFinished;
    }
}
