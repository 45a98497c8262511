/*
 * Method annotation kept at runtime for reflection; its string value defaults to empty.
 */
package com.youku.retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface API {

    String value() default "";

}
