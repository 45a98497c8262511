/*
 * Plain holder for one message, as parsed from JSON or read from a cache row.
 */
package com.draralor.message;

public class Message2 {
    public Long id;
    public String type;
    public String content;
    public Long time;
    public Long expire;
}
