// Stand-in for the native player SDK (uplayer): told the seconds left of the playing ad.
package com.youku.uplayer;

public interface OnADCountListener {
    void onCountUpdate(int seconds);
}
