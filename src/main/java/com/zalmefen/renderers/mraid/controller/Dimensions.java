package com.zalmefen.renderers.mraid.controller;

/**
 * A box of an MRAID page (position and size) and the screen density, as its JSON names them.
 */
public class Dimensions {
    public int x;
    public int y;
    public int width;
    public int height;
    public float density;
}
