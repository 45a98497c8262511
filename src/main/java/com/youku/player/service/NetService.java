package com.youku.player.service;

/** Marks the player's network services (favourite, follow, episodes, download, search top, ...). */
public interface NetService {
}
