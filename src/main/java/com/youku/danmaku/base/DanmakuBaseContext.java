/*
 * Holds per-video identifiers and the viewer's danmaku display settings for one playback context.
 * The constructor and update share initialize, which normalises the ids, while release clears them
 * and resets most settings to their starting values. Each setter clamps its input to a fixed
 * range, and getSettingFloat and isDisplayFlagEnabled read values back by string key. Setters
 * notify no one, so a caller changes settings and then calls notifySettingChanged to reach the
 * single registered listener.
 */
package com.youku.danmaku.base;

import android.text.TextUtils;

import com.youku.danmaku.dao.TemplateList;
import com.youku.danmaku.util.DanmakuUtils2;

import java.util.ArrayList;
import java.util.List;

public class DanmakuBaseContext {
    public String mVideoId;// vid
    public String mShowId;  // showId
    public String mPlayListId;
    public int playIndex;// 选集
    private boolean mPPTVVideo = false;
    public String mPid;
    public String mGuid;
    public boolean live;
    public int mReplyType = 1;
    public String source;// video source
    /**
     * Stored by reference, not copied, unlike the templates list.
     */
    private List<Integer> mDensityRange;

    private double alpha = 0.8500000238418579;// 透明度
    private double speed = 1;// 速度
    private int opacityPercent = 30;// 透明度
    private int displayFlags = 0;// 区域设置
    private double textScale = 1;// 字体大小
    private int density = 20;// 密度
    private int maxLines = 0;// max lines
    private int securityArea = 1;

    private List<TemplateList.Template> templates;

    public DanmakuBaseContext(String showId, String videoId, int pushVideoId, String source, String playListId, String pid, String guid, boolean live) {
        initialize(showId, videoId, pushVideoId, source, playListId, pid, guid, live);
    }

    public boolean isPPTVVideo() {
        return mPPTVVideo;
    }

    public List<Integer> getDensityRange() {
        return mDensityRange;
    }

    public void setDensityRange(List<Integer> densityRange) {
        this.mDensityRange = densityRange;
    }

    /**
     * Leaves density, maxLines, securityArea, templates, the density range and the listener as
     * they are; only the ids, alpha, speed, opacity, display flags, text scale and reply type go
     * back to their starting values.
     */
    public void release() {
        mVideoId = null;
        mShowId = null;
        mPlayListId = null;
        source = null;
        playIndex = 0;
        mPid = null;
        mGuid = null;
        live = false;

        alpha = 0.8500000238418579;
        speed = 1d;
        opacityPercent = 30;
        displayFlags = 0;
        textScale = 1d;
        mReplyType = 1;
    }

    public void update(String showId, String videoId, int pushVideoId, String source, String playListId, String pid, String guid, boolean live) {
        initialize(showId, videoId, pushVideoId, source, playListId, pid, guid, live);
    }

    /**
     * alpha:0~1.0
     * default:=0.85
     */
    public void setAlpha(double alpha) {
        // Clamped before rounding, so 1.3 becomes 1 and -0.2 becomes 0.
        alpha = Math.min(Math.max(alpha, 0), 1);
        this.alpha = DanmakuUtils2.round(alpha, 2);
    }

    public void setSecurityArea(int area) {
        this.securityArea = area;
    }

    /**
     * speed:0.5~2.0
     * default:=1.0
     */
    public void setSpeed(double speed) {
        // For example 3.0 is stored as 2.0 and 0.2 as 0.5.
        speed = Math.min(Math.max(speed, 0.5), 2.0);
        this.speed = DanmakuUtils2.round(speed, 1);
    }

    /**
     * text scale:0.5~2.0
     * default:=1.0
     */
    public void setTextScale(double textScale) {
        textScale = Math.min(Math.max(textScale, 0.5), 2.0);
        this.textScale = DanmakuUtils2.round(textScale, 1);
    }

    /**
     * density:>0
     */
    public void setDensity(int density) {
        // Zero or negative values are ignored and the previous density stays.
        if (density > 0) this.density = density;
    }

    /**
     * @param opacity [0:2.0]
     */
    public void setOpacity(double opacity) {
        // Input is scaled to a percentage and then clamped to 0..200: 1.234 gives 123, 2.5 gives
        // 250 and then 200, and -0.1 gives 0.
        this.opacityPercent = (int)Math.round(opacity * 100);
        opacityPercent = Math.max(opacityPercent, 0);
        opacityPercent = Math.min(opacityPercent, 200);
    }

    /**
     * Opacity and display flags cannot be read here; any key outside the five listed, including
     * null, returns -1.
     */
    public float getSettingFloat(String key) {
        if ("danmaku_alpha".equals(key))
            return (float) alpha;
        else if ("danmaku_speed".equals(key))
            return (float) speed;
        else if ("danmaku_text_scale".equals(key))
            return (float) textScale;
        else if ("danmaku_density".equals(key))
            return (float) density;
        else if ("danmaku_security_area".equals(key))
            return securityArea;
        else return -1f;
    }

    /**
     * display flags 0~7: bit 0 top, bit 1 bottom, bit 2 color
     */
    public void setDisplayFlags(int flags) {
        // Values outside 0..7 are clamped, so 9 becomes 7 and -1 becomes 0.
        displayFlags = Math.min(Math.max(flags, 0), 7);
    }

    /**
     * Flags 5 (binary 101) give true for danmaku_top and danmaku_color and false for
     * danmaku_bottom; an unknown key gives false.
     */
    public boolean isDisplayFlagEnabled(String key) {
        byte[] bools = toFlagBytes(this.displayFlags);
        boolean result = false;
        if ("danmaku_bottom".equals(key)) {
            result = bools[1] == 1;
        } else if ("danmaku_top".equals(key)) {
            result = bools[0] == 1;
        } else if ("danmaku_color".equals(key)) {
            result = bools[2] == 1;
        }
        return result;
    }

    public void setTemplates(List<TemplateList.Template> templates) {
        // A list that DanmakuUtils2.isEmpty reports empty leaves the earlier templates in place;
        // otherwise a copy is stored, so later changes to the caller's list do not show here.
        if (!DanmakuUtils2.isEmpty(templates))
            this.templates = new ArrayList<TemplateList.Template>(templates);
    }

    public List<TemplateList.Template> getTemplates() {
        return templates;
    }

    /**
     * Nothing happens when no listener is set; only one listener is held, and setChangeListener
     * replaces it.
     */
    public void notifySettingChanged() {
        if (changeListener != null)
            changeListener.onSettingConfigChanged();
    }

    private void initialize(String showId, String videoId, int pushVideoId, String source, String playListId, String pid, String guid, boolean live) {
        mPid = pid;
        mGuid = guid;

        // Zero or negative episode numbers are stored as 0.
        playIndex = pushVideoId <= 0 ? 0 : pushVideoId;

        // Null or empty ids become empty strings, so readers need not null-check them; pid and
        // guid above are stored as given and may be null.
        mVideoId = TextUtils.isEmpty(videoId) ? "" : videoId;

        mShowId = TextUtils.isEmpty(showId) ? "" : showId;

        mPlayListId = TextUtils.isEmpty(playListId) ? "" : playListId;

        this.source = TextUtils.isEmpty(source) ? "" : source;

        this.live = live;
    }

    private static byte[] toFlagBytes(int flags) {
        // Splits the low three bits into one byte each: index 0 holds bit 0 (top), index 1 bit 1
        // (bottom) and index 2 bit 2 (color).
        byte[] ret = {(byte) (flags & 0x01), (byte) ((flags & 0x02) >> 1), (byte) ((flags & 0x4) >> 2)};
        return ret;
    }

    public interface IBaseContextChangedListener {
        void onSettingConfigChanged();
    }

    private IBaseContextChangedListener changeListener;

    public void setChangeListener(IBaseContextChangedListener listener) {
        this.changeListener = listener;
    }
}
