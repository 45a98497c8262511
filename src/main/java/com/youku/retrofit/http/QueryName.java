package com.youku.retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Query param name annotation.
 *
 * This annotation is for query param name only.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface QueryName {

    // Defaults to false, so the parameter is not marked as already URL encoded.
    boolean encoded() default false;

}
