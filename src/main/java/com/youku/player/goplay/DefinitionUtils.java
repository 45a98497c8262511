package com.youku.player.goplay;

/**
 * Definition names of the cache panel and the download format each is cached in (the download
 * service's codes: 8 1080P, 7 超清, 1 高清, 5 标清, 2 省流).
 */
public class DefinitionUtils {

    public static final String[] definition_text = {"1080p", "超清", "高清", "标清", "省流", "自动", "杜比影音"};
    private static final int[] definition_format = {8, 7, 1, 5, 2, 5, 5};

    /** The download format of a definition name; 标清 for a name not known. */
    public static int getFormatByDefinition(String definition) {
        for (int i = 0; i < definition_text.length; i++) {
            if (definition_text[i].equalsIgnoreCase(definition)) {
                return definition_format[i];
            }
        }
        return 5;
    }
}
