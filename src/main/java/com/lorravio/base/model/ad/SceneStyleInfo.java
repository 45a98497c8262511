package com.lorravio.base.model.ad;

import java.io.Serializable;
import java.util.List;

/**
 * One scene point of a video: its key frame times KFTS (start and end second), the box X, Y,
 * WIDTH, HEIGHT in an initWidth by initHeight space, the scenes CSCENE and products CPRODUCT it
 * shows, type 1 for a custom ad (else a mid ad) and the shift EXCURSION that earlier ads add.
 */
public class SceneStyleInfo implements Serializable {
    public List<Integer> KFTS;
    public int X;
    public int Y;
    public int WIDTH;
    public int HEIGHT;
    public int initWidth;
    public int initHeight;
    public List<String> CSCENE;
    public List<String> CPRODUCT;
    public int EXCURSION;
    public int type;
}
