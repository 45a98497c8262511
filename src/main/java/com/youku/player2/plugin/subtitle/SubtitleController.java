/*
 * Loads subtitle tracks in three languages and draws the cue that matches the playback position.
 * showSubtitle builds a fresh SubtitleManager for the item's language, loading by language code or
 * from a local file, then reports the result to SubtitleManager and the presenter. updateSubtitle
 * runs on each position update and reads the static SubtitleManager.subtitleMode to pick which
 * managers feed the single line or the first and second lines of the view. clearSubtitle drops
 * every manager and resets SubtitleManager's static state, and getSubtitles scans a folder for
 * local subtitle files.
 */
package com.youku.player2.plugin.subtitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubtitleController {

    /**
     * One manager per language. Each is null until its language is prepared, and each prepare call
     * replaces it with a new instance.
     */
    private SubtitleManager chsManager;
    private SubtitleManager enManager;
    private SubtitleManager chtManager;
    /**
     * Scratch holders: each is set from getCueAt only while one line is drawn and is reset to null
     * right after.
     */
    private SubtitleCue chsCue;
    private SubtitleCue chtCue;
    private SubtitleCue enCue;
    private PlayerSubtitleContract.View view;
    private PlayerSubtitleContract.Presenter presenter;

    public SubtitleController(PlayerSubtitleContract.View view, PlayerSubtitleContract.Presenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    /**
     * Type 0 loads by language code. Any other type reads from item.path a file named item name
     * plus "_chs", e.g. name "v1" gives "v1_chs", matching getSubtitles.
     */
    private boolean prepareChs(SubtitleItem subtitleItem, int sub_type) {
        if(chsManager != null) chsManager = null;
        chsManager = new SubtitleManager();
        chsManager.init();
        return sub_type == 0 ? chsManager.loadByLanguage("chs") : chsManager.loadFromFile(subtitleItem.path, subtitleItem.name +"_chs");
    }

    /**
     * Same steps as prepareChs, using code "cht" and file suffix "_cht".
     */
    private boolean prepareCht(SubtitleItem subtitleItem, int sub_type) {
        if(chtManager != null) chtManager = null;
        chtManager = new SubtitleManager();
        chtManager.init();
        return sub_type == 0 ? chtManager.loadByLanguage("cht") : chtManager.loadFromFile(subtitleItem.path, subtitleItem.name+"_cht");
    }

    /**
     * Same steps as prepareChs, using code "en" and file suffix "_en".
     */
    private boolean prepareEn(SubtitleItem subtitleItem, int sub_type) {
        if(enManager != null) enManager = null;
        enManager = new SubtitleManager();
        enManager.init();
        return sub_type == 0 ? enManager.loadByLanguage("en") : enManager.loadFromFile(subtitleItem.path, subtitleItem.name+"_en");
    }


    //界面清理
    public void clearSubtitle() {
        String tag = SubtitleManager.TAG;
        if (enManager != null) {
            enManager = null;
        }
        if (chtManager != null) {
            chtManager = null;
        }
        if (chsManager != null) {
            chsManager = null;
        }
        // Dropping the managers stops updateSubtitle from drawing; resetSubtitles then clears the
        // state SubtitleManager keeps statically.
        SubtitleManager.resetSubtitles();
    }

    public void showSubtitle(final SubtitleItem item, final int sub_type) {
        // A null item loads nothing, but listeners still receive onSubtitlePrepared.
        if(item == null) {
            if(presenter != null) presenter.onSubtitlePrepared();
            return;
        }
        // item.lang must be non-null. A language other than chs, cht or en loads nothing, yet
        // still reaches onLoadFinished and the presenter callback.
        if (item.lang.equals("chs")) {
            if(!prepareChs(item, sub_type)) {
                // After a failed load the method returns, so the presenter is not notified for
                // this item.
                SubtitleManager.onLoadFailed("chs");
                return ;
            }
        } else if (item.lang.equals("cht")) {
            if(!prepareCht(item, sub_type)) {
                SubtitleManager.onLoadFailed("cht");
                return ;
            }
        } else if (item.lang.equals("en")) {
            if(!prepareEn(item, sub_type)) {
                SubtitleManager.onLoadFailed("en");
                return ;
            }
        }
        SubtitleManager.onLoadFinished();
        if(presenter != null) presenter.onSubtitlePrepared();
    }

    public void updateSubtitle(final int currentPosition) {
        // Modes 0 to 2 draw one language on the single line and hide the pair. Modes 3 and 4 put
        // English on the first line and Chinese on the second (simplified for 3, traditional for
        // 4) and hide the single line. Any other mode changes nothing.
        if (SubtitleManager.subtitleMode == -1) { // 不显示字幕
            view.dismissSingleSubtitle();;
            view.dismissFirstSubtitle();
            view.dismissSecondSubtitle();
        } else if (SubtitleManager.subtitleMode == 0) { // 显示简体中文
            view.dismissFirstSubtitle();
            view.dismissSecondSubtitle();

            // With no manager, a manager not ready, or a position of 0 or less, nothing is redrawn
            // and the last text stays. A cue shows only inside start..end inclusive: a cue from
            // 1000 to 2000 shows at 2000 and is dismissed at 2001.
            if (chsManager != null && chsManager.isReady() && currentPosition > 0) {
                chsCue = chsManager.getCueAt(currentPosition);
                if (currentPosition >= chsCue.start && currentPosition <= chsCue.end) {
                    view.setSingleSubtitle(chsCue.text);
                } else {
                    view.dismissSingleSubtitle();
                }
                chsCue = null;
            }

        } else if (SubtitleManager.subtitleMode == 1) { // 显示繁体中文

            view.dismissFirstSubtitle();
            view.dismissSecondSubtitle();

            if (chtManager != null && chtManager.isReady() && currentPosition > 0) {
                chtCue = chtManager.getCueAt(currentPosition);
                if (currentPosition >= chtCue.start && currentPosition <= chtCue.end) {
                    view.setSingleSubtitle(chtCue.text);
                } else {
                    view.dismissSingleSubtitle();
                }
                chtCue = null;
            }
        } else if (SubtitleManager.subtitleMode == 2) { // 显示英文

            view.dismissFirstSubtitle();
            view.dismissSecondSubtitle();

            if (enManager != null && enManager.isReady() && currentPosition > 0) {
                enCue = enManager.getCueAt(currentPosition);
                if (currentPosition >= enCue.start && currentPosition <= enCue.end) {
                    view.setSingleSubtitle(enCue.text);
                } else {
                    view.dismissSingleSubtitle();
                }
                enCue = null;
            }
        } else if (SubtitleManager.subtitleMode == 3) { // 中  英字幕

            view.dismissSingleSubtitle();

            // Each line of the pair is checked on its own, so one can show while the other is
            // dismissed.
            if (enManager != null && enManager.isReady() && currentPosition > 0) {
                enCue = enManager.getCueAt(currentPosition);
                if (currentPosition >= enCue.start && currentPosition <= enCue.end) {
                    view.setFirstSubtitle(enCue.text);
                } else {
                    view.dismissFirstSubtitle();
                }
                enCue = null;
            }

            if (chsManager != null && chsManager.isReady() && currentPosition > 0) {
                chsCue = chsManager.getCueAt(currentPosition);
                if (currentPosition >= chsCue.start && currentPosition <= chsCue.end) {
                    view.setSecondSubtitle(chsCue.text);
                } else {
                    view.dismissSecondSubtitle();
                }
                chsCue = null;
            }

        } else if (SubtitleManager.subtitleMode == 4) { // 英  繁体字幕


            view.dismissSingleSubtitle();

            if (enManager != null && enManager.isReady() && currentPosition > 0) {
                enCue = enManager.getCueAt(currentPosition);
                if (currentPosition >= enCue.start && currentPosition <= enCue.end) {
                    view.setFirstSubtitle(enCue.text);
                } else {
                    view.dismissFirstSubtitle();
                }
                enCue = null;
            }

            if (chtManager != null && chtManager.isReady() && currentPosition > 0) {
                chtCue = chtManager.getCueAt(currentPosition);
                if (currentPosition >= chtCue.start && currentPosition <= chtCue.end) {
                    view.setSecondSubtitle(chtCue.text);
                } else {
                    view.dismissSecondSubtitle();
                }
                chtCue = null;
            }
        }
    }

    public void hideSubtitles(){
        // Only the view is touched; managers and mode stay, so a later updateSubtitle can redraw.
        view.dismissSingleSubtitle();
        view.dismissFirstSubtitle();
        view.dismissSecondSubtitle();
    }


    //获取本地字幕数据
    public static List<SubtitleItem> getSubtitles(final String path, final String vid) {
        final String tag = SubtitleManager.TAG;
        final String msg = "getSubtitles() path = " + path + ", vid = " + vid;
        final List<SubtitleItem> list = new ArrayList<SubtitleItem>();
        // A slash is appended when missing, so path "/sd/video" with vid "abc" gives
        // "/sd/video/abc_chs". path must be non-null.
        String normalizedPath = path;
        if (!path.endsWith("/")) {
            normalizedPath += "/";
        }
        final File chsFile = new File(normalizedPath + vid + "_chs");
        // Missing or empty files are skipped, so the list holds zero to three items in chs, cht,
        // en order. Each item keeps vid as its name and the normalized folder as its path, which
        // the prepare methods join with the language suffix.
        if (chsFile.exists() && chsFile.length() > 0L) {
            final String tag2 = SubtitleManager.TAG;
            final String msg2 = chsFile + " exist";
            list.add(new SubtitleItem(vid, "chs", normalizedPath, 0));
        }
        final File chtFile = new File(normalizedPath + vid + "_cht");
        if (chtFile.exists() && chtFile.length() > 0L) {
            final String tag3 = SubtitleManager.TAG;
            final String msg3 = chtFile + " exist";
            list.add(new SubtitleItem(vid, "cht", normalizedPath, 1));
        }
        final File enFile = new File(normalizedPath + vid + "_en");
        if (enFile.exists() && enFile.length() > 0L) {
            final String tag4 = SubtitleManager.TAG;
            final String msg4 = enFile + " exist";
            list.add(new SubtitleItem(vid, "en", normalizedPath, 2));
        }
        return list;
    }
}
