// Stand-in for the native player SDK (uplayer): one subtitle line handed on by the player.
package com.youku.uplayer;

public class AssSubtitle {
    /** The line's text, as the player decoded it. */
    public String text;
}
