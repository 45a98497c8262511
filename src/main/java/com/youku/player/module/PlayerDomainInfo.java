package com.youku.player.module;

import java.util.List;

/**
 * The UPS hosts that the player may switch between: the hosts in order, how many failures make it
 * switch, and how long (s) a switch holds.
 */
public class PlayerDomainInfo {
    public List<String> domain_names;
    public int max_retry;
    public int switch_duration;
}
