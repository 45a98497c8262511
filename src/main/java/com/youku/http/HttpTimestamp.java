package com.youku.http;

import com.youku.httpcommunication.StringUtils2;

/**
 * The server time offset under the name that the data source reads: TIMESTAMP is the HTTP
 * library's StringUtils2.TIMESTAMP.
 */
public class HttpTimestamp extends StringUtils2 {
}
