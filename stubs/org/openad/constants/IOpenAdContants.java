// Stand-in for the OpenAd SDK: the states and kinds that its ad context names.
package org.openad.constants;

public interface IOpenAdContants {
    enum VideoState {
        IDLE, PLAYING, PAUSED
    }

    enum ViewMode {
        THUMBNAIL, EXPAND
    }

    /** Who asks for a change: the app or the ad. */
    enum MessageSender {
        APP, AD
    }

    enum ApiFramework {
        FULL_PACKAGE_OF_MOBILE_RICH_AD_INTERFACE
    }
}
