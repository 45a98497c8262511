/*
 * Declares string constants used as shared key names by code in this package.
 */
package com.youku.detail.message;

public interface MessageKey {

    public static final String COMPONENT_ID = "componentId";
    public static final String CMS_CARD_TYPE = "cmsCardType";


    public static final String CARD_ID = "cardId";
    public static final String ARG1 = "arg1";

}
