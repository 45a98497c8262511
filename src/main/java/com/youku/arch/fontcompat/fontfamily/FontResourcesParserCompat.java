/*
 * Holds an empty marker interface and a source-retained annotation, neither declaring any members.
 */
package com.youku.arch.fontcompat.fontfamily;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontResourcesParserCompat {
    public interface FamilyResourceEntry {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface FetchStrategy {}
}
