/*
 * Key names shared by the input module for title and content.
 */
package com.youku.planet.input;

public interface Contents {

    String TITLE = "title";
    String CONTENT = "content";

}
