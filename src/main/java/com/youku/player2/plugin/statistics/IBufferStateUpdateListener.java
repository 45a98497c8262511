/*
 * Callback that receives a buffer state as a string.
 */
package com.youku.player2.plugin.statistics;

public interface IBufferStateUpdateListener {
   void onBufferStateUpdate(String bufferState);
}
