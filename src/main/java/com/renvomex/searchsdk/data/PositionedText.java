/*
 * Plain mutable holder that pairs a text and an extra-info string with an integer position.
 */
package com.renvomex.searchsdk.data;

public class PositionedText {

    public int position;
    public String text;
    public String extraInfo;

    public PositionedText(int position, String text, String extraInfo) {
        this.position = position;
        this.text = text;
        this.extraInfo = extraInfo;
    }
}
