/*
 * Single callback through which a caller asks its implementer to close.
 */
package com.youku.interaction.interfaces;

public interface WVActionFragmentCloseProxy {

    void close();
}
