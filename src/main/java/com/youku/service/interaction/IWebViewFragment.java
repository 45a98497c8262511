package com.youku.service.interaction;

/**
 * The app's web page fragment, as the service locator hands it out.
 */
public interface IWebViewFragment {
}
