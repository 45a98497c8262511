/*
 * Older send callback taking a PublishContent; the builder adapts it to SendCallBack2 through
 * PublishContent.fromMap.
 */
package com.youku.planet.input;

@Deprecated
public interface SendCallBack {

    void send(PublishContent publishContent);
}
