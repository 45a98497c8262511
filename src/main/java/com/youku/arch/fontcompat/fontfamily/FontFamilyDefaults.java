/*
 * Bundled default font configuration that FontFetchAsyncTask parses instead of a remote source.
 */
package com.youku.arch.fontcompat.fontfamily;

public class FontFamilyDefaults {
    /**
     * Its top-level "font-family" array holds family objects in the layout
     * FontFamily.fromJsonString reads. The faces carry no "file-path", so they start without local
     * files and are queued for download. The "priority" key is not read by fromJsonString.
     */
    public static String defaultJson = "{\n" +
            "  \"font-family\" : [\n" +
            "    {\n" +
            "      \"name\" : \"source-han\",\n" +
            "      \"description\" : \"xxx\",\n" +
            "      \"priority\" : 0,\n" +
            "      \"typeface\" : [\n" +
            "        {\n" +
            "          \"name\" : \"source-han-extralight\",\n" +
            "          \"font-weight\" : 200,\n" +
            "          \"font-style\" : \"normal\",\n" +
            "          \"download-url\" : \"http://cdn.example/font/SourceHanSansCN-ExtraLight.otf\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\" : \"source-han-heavy\",\n" +
            "          \"font-weight\" : 800,\n" +
            "          \"font-style\" : \"normal\",\n" +
            "          \"download-url\" : \"http://cdn.example/font/SourceHanSansCN-Heavy.otf\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";
}
