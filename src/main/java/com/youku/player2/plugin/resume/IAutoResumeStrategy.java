/*
 * Interceptor that also exposes a readable, settable resume flag.
 */
package com.youku.player2.plugin.resume;

import com.youku.playerservice.Interceptor;

public interface IAutoResumeStrategy extends Interceptor<Void> {

    boolean needResume();

    void setNeedResume(boolean needResume);
}
