package com.youku.upsplayer.module;

import com.youku.upsplayer.stat.PlayResult;

import java.util.List;
import java.util.Map;

/**
 * The answer of a play-info request: its body (null when none was read), its headers and how the
 * request went.
 */
public class HttpResult {
    public String data;
    public Map<String, List<String>> header;
    public PlayResult stat;

    public HttpResult(String data, Map<String, List<String>> header, PlayResult stat) {
        this.data = data;
        this.header = header;
        this.stat = stat;
    }
}
