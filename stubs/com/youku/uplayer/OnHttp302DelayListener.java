// Stand-in for the native player SDK (uplayer): told how long the CDN redirects of the video and ad took, in ms.
package com.youku.uplayer;

public interface OnHttp302DelayListener {
    void onVideo302Delay(int delay);

    void onAd302Delay(int delay);
}
