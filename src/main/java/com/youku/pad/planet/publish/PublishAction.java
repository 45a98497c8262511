package com.youku.pad.planet.publish;

/**
 * Action names for publishing comments, replies and posts.
 */
public interface PublishAction {
	String PUBLISH_COMMENT = "com.youku.pad.publish.comment";
	String PUBLISH_REPLY = "com.youku.pad.publish.reply";
	String PUBLISH_POAST = "com.youku.pad.publish.poast";
}
