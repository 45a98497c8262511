package com.youku.network;

import com.youku.httpcommunication.StringUtils2;

/**
 * The server time offset under the name that the reporting code reads: TIMESTAMP is the HTTP
 * library's StringUtils2.TIMESTAMP.
 */
public class TimeSync extends StringUtils2 {
}
