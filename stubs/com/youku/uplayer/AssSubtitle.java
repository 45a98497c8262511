// Stand-in for the native player SDK (uplayer): one subtitle line handed on by the player.
package com.youku.uplayer;

public class AssSubtitle {
}
