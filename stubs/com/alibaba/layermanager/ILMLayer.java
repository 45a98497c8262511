// Stand-in for the Alibaba layer-manager SDK: one layer of the player's view stack.
package com.alibaba.layermanager;

public interface ILMLayer<V> {

    /** The view that plugins of this layer are added to. */
    V getUIContainer();
}
