// Stand-in for the native player SDK (uplayer): handed each subtitle line as it comes due.
package com.youku.uplayer;

public interface OnSubtitleListener {
    void onSubtitleUpdate(AssSubtitle subtitle);
}
