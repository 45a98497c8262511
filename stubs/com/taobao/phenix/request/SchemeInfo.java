// Stand-in for the Phenix image SDK: the URL forms of local images.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String FILE_PREFIX = "file://";

    /** A local path as a URL that the loader reads from disk; a URL stays as it is. */
    public static String wrapFile(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return FILE_PREFIX + path;
    }
}
