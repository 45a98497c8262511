// Stand-in for the Tangram SDK: a card of three columns.
package com.tmall.wireless.tangram.structure.card;

public class w extends b {
    public w() {
        super(3);
    }
}
