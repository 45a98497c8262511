package com.tmall.wireless.vaf.virtualview.core;

/**
 * The views built for one template, kept for reuse.
 */
public class ViewCache {
}
