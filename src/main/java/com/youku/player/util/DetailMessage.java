package com.youku.player.util;

public interface DetailMessage {
}
