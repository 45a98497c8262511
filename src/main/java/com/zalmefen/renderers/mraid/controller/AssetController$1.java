package com.zalmefen.renderers.mraid.controller;

import java.util.concurrent.CountDownLatch;

class AssetController$1 implements Runnable {
    final AssetController owner;
    final boolean val$storeInHashedDirectory;
    final byte[] val$buff;
    final CountDownLatch val$latch;

    AssetController$1(AssetController controller, boolean storeInHashedDirectory, byte[] buff, CountDownLatch latch)
    {
        owner = controller;
        val$storeInHashedDirectory = storeInHashedDirectory;
        val$buff = buff;
        val$latch = latch;
    }

    public void run()
    {
        owner.drainInput(val$storeInHashedDirectory, val$buff);
        val$latch.countDown();
    }
}
