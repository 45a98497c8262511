package com.youku.player;

public class BaseMediaPlayer {
}
