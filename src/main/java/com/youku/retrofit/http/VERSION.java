/*
 * Method annotation kept at runtime; when no value is given, reflection reads the string "1.0".
 */
package com.youku.retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface VERSION {

    String value() default "1.0";
}
