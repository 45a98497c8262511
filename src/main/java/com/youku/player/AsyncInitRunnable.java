/*
 * Wraps a PlayerInitManager so that running this task calls its asyncInit method.
 */
package com.youku.player;

class AsyncInitRunnable implements Runnable
{
    final PlayerInitManager owner;
    
    AsyncInitRunnable(final PlayerInitManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.asyncInit();
    }
}
