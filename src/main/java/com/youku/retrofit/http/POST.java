/*
 * Documented method annotation kept at runtime for reflection; its string value defaults to empty
 * when omitted.
 */
package com.youku.retrofit.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface POST {
    String value() default "";
}
