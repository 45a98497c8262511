/*
 * Method annotation kept at runtime for reflection; a bare @ERROR reads as true.
 */
package com.youku.retrofit.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ERROR {

    /**
     * 网络错误统一处理，设置该标记为true
     * 默认true
     */
    boolean value() default true;

}
