/*
 * Receives the new like state: true after like, false after unlike.
 */
package com.youku.pad.player.presenter;

public interface ILikeView {

    void onSuccess(boolean like);

    void onError();
}
