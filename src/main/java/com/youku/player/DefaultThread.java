/*
 * Thread subclass whose run only delegates to Thread.run, adding no behavior.
 */
package com.youku.player;

final class DefaultThread extends Thread
{
    @Override
    public void run() {
        super.run();
    }
}
