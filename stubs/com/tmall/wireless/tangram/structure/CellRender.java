// Stand-in for the Tangram SDK: marks a cell view's bind methods.
package com.tmall.wireless.tangram.structure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CellRender {
}
