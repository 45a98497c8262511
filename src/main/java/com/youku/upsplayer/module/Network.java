package com.youku.upsplayer.module;

/**
 * The "network" part of a UPS answer: where the client's network is (its DMA and area codes).
 */
public class Network {
    public String dma_code;
    public String area_code;
}
