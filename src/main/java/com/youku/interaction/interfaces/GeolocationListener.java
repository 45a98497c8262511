package com.youku.interaction.interfaces;

/** Receives the device position that a page asked for through a bridge. */
public interface GeolocationListener {
}
