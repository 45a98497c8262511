package com.youku.playerservice;

/**
 * Told when the quality of the play changes: how (the quality mode) and from which to which.
 */
public interface OnChangeVideoQualityListener {
    void onChangeVideoQuality(int type, int lastQuality, int currentQuality);
}
