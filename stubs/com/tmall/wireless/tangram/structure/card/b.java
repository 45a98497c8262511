// Stand-in for the Tangram SDK: a card of equal columns.
package com.tmall.wireless.tangram.structure.card;

public class b extends j {
    public b(int column) {
        super(column);
    }
}
