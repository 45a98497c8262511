package com.youku.playerservice;

public class PlayVideoInfo2 {
}
