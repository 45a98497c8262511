package com.youku.nobelsdk.interceptor;

import anetwork.channel.interceptor.Interceptor;

/**
 * The interceptor registered when the app gives none: requests pass unchanged.
 */
public class DefaultInterceptor implements Interceptor {
}
