package com.youku.player.goplay;

/**
 * The download formats of the cache (8 1080P, 7 超清, 1 高清, 5 标清, 2 省流) and their names.
 */
public class PlayFormat {
    /** The name of a download format; "" for a format not known. */
    public static String getQualityName(int format) {
        switch (format) {
            case 8:
                return DefinitionUtils.definition_text[0];
            case 7:
                return DefinitionUtils.definition_text[1];
            case 1:
                return DefinitionUtils.definition_text[2];
            case 5:
                return DefinitionUtils.definition_text[3];
            case 2:
                return DefinitionUtils.definition_text[4];
            default:
                return "";
        }
    }
}
