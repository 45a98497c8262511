/*
 * Checked exception for a failed publish, built from either a message or a wrapped cause.
 */
package com.youku.pad.planet.publish.mtop;

public class PublishFailedException extends Exception {
    public PublishFailedException(String message) {
        super(message);
    }

    public PublishFailedException(Throwable cause) {
        super(cause);
    }
}
