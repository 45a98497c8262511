/*
 * Generic single-method callback that receives one value of type T.
 */
package com.youku.pad.planet.list;

public interface BRCallBack<T> {
    void call(T data);
}
