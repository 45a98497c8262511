// Stand-in for the Tangram SDK: a card of five columns.
package com.tmall.wireless.tangram.structure.card;

public class d extends b {
    public d() {
        super(5);
    }
}
