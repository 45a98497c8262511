package com.youku.player.base;

public class BasePlayer {
}
