package com.lorravio.imagead;

/**
 * What an image ad reports while it loads (ImageAdBase.loadAd); its callers add the events they
 * need.
 */
public interface IImageAdCallback {
}
