/*
 * Declares an empty annotation that is kept only in source and never in class files.
 */
package com.youku.playerservice.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerMode {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerModeLimit {
    }

}
