/*
 * Contract for an input panel. The panel is shown by type, optionally with flags, and can be
 * hidden. It switches the send control on or off and is told whether sending worked. It stores and
 * reads content per key, as a map or as the deprecated PublishContent.
 */
package com.youku.planet.input;

import android.support.annotation.Nullable;

import java.util.Map;

public interface IInputView extends LifeCycle {

    void show(String type);

    void show(String type, int flags);

    void hide();

    void setSendEnable(boolean enable);

    void sendFail();

    void sendSuccess();

    boolean haveData(String key);

    @Deprecated
    void replace(String key, PublishContent content);

    void replace(String key, Map<String, Object> data);

    @Deprecated
    @Nullable
    PublishContent getData(String key);

    @Nullable
    Map<String, Object> getMap(String key);

    void updateConfig(InputConfig inputConfig);

}
