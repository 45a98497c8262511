package com.youku.network;

/**
 * The query parameters common to every request of the app's own URL builders (they extend this
 * class): the product id and the client version. The search builders prepend it to their signed
 * parameters.
 */
public class BaseNetworkConfig {
    public static String initData = "pid=pad&ver=1.0";
}
