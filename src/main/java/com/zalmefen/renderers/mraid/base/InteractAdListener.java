package com.zalmefen.renderers.mraid.base;

import org.openad.constants.IOpenAdContants;

/**
 * What the player side asks of an interactive ad renderer.
 */
public interface InteractAdListener {

    void load();

    void resize(int width, int height);

    void close();

    void start();

    void hide(IOpenAdContants.MessageSender message);

    void show(IOpenAdContants.MessageSender message);

    void dispose();
}
