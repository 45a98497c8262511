package com.youku.detail.interceptor;

import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;

/**
 * The detail page's link in the chain that handles a failed video-info request: the page adds
 * no handling of its own, so the failure goes on to the player's.
 */
public class PlayerInterceptor implements Interceptor<PlayResult> {

    @Override
    public void intercept(Chain<PlayResult> chain) {
        chain.proceed();
    }
}
