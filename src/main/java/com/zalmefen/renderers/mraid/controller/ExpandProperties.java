package com.zalmefen.renderers.mraid.controller;

/**
 * The properties that an MRAID page passes with expand (filled from its JSON by field name); the
 * view that expands adds the fields it reads.
 */
public class ExpandProperties {
}
