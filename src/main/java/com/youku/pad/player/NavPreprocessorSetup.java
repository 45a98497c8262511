/*
 * Registers HalfPreprocessor with Nav, so it takes part in Nav-based navigation.
 */
package com.youku.pad.player;

import com.taobao.android.nav.Nav;
import com.youku.pad.player.module.half.HalfPreprocessor;

public class NavPreprocessorSetup {

    public static void init() {
        Nav.registerPreprocessor(new HalfPreprocessor());
    }

}
