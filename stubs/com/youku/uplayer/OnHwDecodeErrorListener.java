// Stand-in for the native player SDK (uplayer): told when hardware decoding fails.
package com.youku.uplayer;

public interface OnHwDecodeErrorListener {
    void OnHwDecodeError();

    void onHwPlayError();
}
