// Stand-in for the Phenix image SDK: a listener of one load event; true means the event was handled.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
