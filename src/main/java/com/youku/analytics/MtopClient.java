package com.youku.analytics;

/**
 * The analytics library's name for the app's mtop client; both names reach the same instance.
 */
public class MtopClient extends com.youku.mtop.MtopClient {
}
