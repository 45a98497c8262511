/*
 * Keeps process-wide danmaku layout settings and turns them into pixel sizes and a speed value.
 * Callers write the public fields (density, orientation, modes) and the scale and speed factors,
 * and the getters combine them on every call. fixedMode takes priority in every getter that checks
 * it, and otherwise landscape and portrait pick different base numbers. Text, sub-text,
 * line-height and icon sizes come from a lookup on five exact scale factors and are multiplied by
 * mDensity.
 */
package com.youku.danmaku.util;

import android.content.res.Configuration;

import com.taobao.orange.OrangeConfig;

/**
 * Simple singleton config settings.
 */
public class DanmakuSettings {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under its
     * class-initialization lock.
     */
    private static class InstanceHolder {
        public static DanmakuSettings INSTANCE = new DanmakuSettings();
    }

    private DanmakuSettings() {
    }

    public static DanmakuSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Compared only with ORIENTATION_LANDSCAPE, so any other value, including the default 0, takes
     * the portrait branches.
     */
    public int mOrientation;
    /**
     * Multiplier turning the base numbers below into pixels; stays 3.0 until a caller sets it.
     */
    public float mDensity = 3.0F;

    public boolean showInteract = true;

    public boolean allowOverlap = false;
    public boolean simpleMode = false;
    public boolean debugMode = false;
    public boolean fixedMode = false;

    public int maxLineCount = 10;

    /**
     * The size getters test this with exact float equality, so it must hold one of 0.667F, 1F,
     * 1.333F, 1.667F or 2F for them to return a nonzero size.
     */
    float scaleFactor = 1.0F;
    public float speedFactor = 1.0F;

    /**
     * The size getters and getSpeed check fixedMode before scaleFactor, so the stored 1.0 only
     * matters if fixedMode is later switched off, and it stays 1.0 until this is called again.
     */
    public void setScaleFactor(float factor) {
        if (fixedMode) {
            scaleFactor = 1.0F;
        } else {
            scaleFactor = factor;
        }
    }

    public void setShowInteract(boolean showInteract) {
        this.showInteract = showInteract;
    }

    //Orange Configuration Switch
    public void resetShowInteract() {
        // Reads key interactCloseLevel from the planet_config namespace, defaulting to "0". Any
        // value other than "1" forces showInteract on. For "1" the current value is kept as it is,
        // not forced off.
        String interactCloseLevel = OrangeConfig.getInstance().getConfig("planet_config", "interactCloseLevel", "0");
        if (!"1".equals(interactCloseLevel)) {
            this.showInteract = true;
        }
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setSpeedFactor(float factor) {
        speedFactor = factor;
    }

    /**
     * Base 8000 in landscape or 5000 otherwise, times speedFactor. For example, speedFactor 1.5
     * gives 12000 in landscape and 7500 in portrait. fixedMode always gives 8000 and ignores
     * speedFactor.
     */
    public float getSpeed() {
        float speed;
        if (fixedMode) {
            speed = 8000F;
        } else {
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                speed = 8000F * speedFactor;
            } else {
                speed = 5000F * speedFactor;
            }
        }
        return speed;
    }

    /**
     * With density 3 this gives 18 in landscape and 12 in portrait.
     */
    public float getLinePadding() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 6F * mDensity;
        } else {
            return 4.0F * mDensity;
        }
    }

    /**
     * The result is truncated to int and does not depend on orientation or scale: density 2.75
     * gives 167.75, returned as 167.
     */
    public int getLineHeight() {
        return (int) (61F * mDensity);
    }

    /**
     * Any scaleFactor outside the five exact values, such as 1.5F, matches no branch and returns
     * 0. Example: 1.333F in landscape with density 3 gives 24 * 3 = 72.
     */
    public float getTextSize() {
        float size = 0F;
        if (fixedMode) {
            size = 18F * mDensity;
        } else {
            if (scaleFactor == 0.667F) {
                size = 12F * mDensity;
            } else if (scaleFactor == 1F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 18F * mDensity;
                else
                    size = 14F * mDensity;
            } else if (scaleFactor == 1.333F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 24F * mDensity;
                else
                    size = 18F * mDensity;
            } else if (scaleFactor == 1.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 30F * mDensity;
                else
                    size = 22F * mDensity;
            } else if (scaleFactor == 2F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 36F * mDensity;
                else
                    size = 30F * mDensity;
            }
        }
        return size;
    }

    /**
     * Same lookup as getTextSize with smaller bases; for example 2F in portrait with density 3
     * gives 20 * 3 = 60, and unmatched factors give 0.
     */
    public float getSubTextSize() {
        float size = 0F;
        if (fixedMode) {
            size = 12F * mDensity;
        } else {
            if (scaleFactor == 0.667F) {
                size = 8F * mDensity;
            } else if (scaleFactor == 1F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 12F * mDensity;
                else
                    size = 10F * mDensity;
            } else if (scaleFactor == 1.333F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 16F * mDensity;
                else
                    size = 12F * mDensity;
            } else if (scaleFactor == 1.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 20F * mDensity;
                else
                    size = 14F * mDensity;
            } else if (scaleFactor == 2F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 24F * mDensity;
                else
                    size = 20F * mDensity;
            }
        }
        return size;
    }

    /**
     * 0.667F and 1F share the same heights. 1.667F in landscape with density 3 gives 45 * 3 = 135.
     * getTextBaseline below uses half of this value as the line center.
     */
    public float getTextLineHeight() {
        float size = 0F;
        if (fixedMode) {
            size = 24F * mDensity;
        } else {
            if (scaleFactor == 0.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 24F * mDensity;
                else
                    size = 22F * mDensity;
            } else if (scaleFactor == 1F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 24F * mDensity;
                else
                    size = 22F * mDensity;
            } else if (scaleFactor == 1.333F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 36F * mDensity;
                else
                    size = 24F * mDensity;
            } else if (scaleFactor == 1.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 45F * mDensity;
                else
                    size = 30F * mDensity;
            } else if (scaleFactor == 2F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 54F * mDensity;
                else
                    size = 42F * mDensity;
            }
        }
        return size;
    }

    /**
     * At 0.667F both orientations give 24; 2F in landscape with density 3 gives 72 * 3 = 216, and
     * unmatched factors give 0.
     */
    public float getIconSize() {
        float size = 0F;
        if (fixedMode) {
            size = 32F * mDensity;
        } else {
            if (scaleFactor == 0.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 24F * mDensity;
                else
                    size = 24F * mDensity;
            } else if (scaleFactor == 1F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 32F * mDensity;
                else
                    size = 28F * mDensity;
            } else if (scaleFactor == 1.333F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 48F * mDensity;
                else
                    size = 36F * mDensity;
            } else if (scaleFactor == 1.667F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 60F * mDensity;
                else
                    size = 44F * mDensity;
            } else if (scaleFactor == 2F) {
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    size = 72F * mDensity;
                else
                    size = 60F * mDensity;
            }
        }
        return size;
    }
}
