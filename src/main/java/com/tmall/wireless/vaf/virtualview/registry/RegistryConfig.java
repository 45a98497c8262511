package com.tmall.wireless.vaf.virtualview.registry;

/**
 * Settings of the view registry that the engine hands over.
 */
public class RegistryConfig {
}
