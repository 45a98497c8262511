// Stand-in for the OpenAd SDK's compatibility helper.
package org.openad.common.util;

import android.view.Display;

public class OSCompatibility {
    public static int getRotation(Display display) {
        return display.getRotation();
    }
}
