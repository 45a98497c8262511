package com.zalmefen.renderers.mraid.controller;

import java.util.concurrent.CountDownLatch;

class DrainInputTask implements Runnable {
    final AssetController owner;
    final boolean storeInHashedDirectory;
    final byte[] buff;
    final CountDownLatch latch;

    DrainInputTask(AssetController controller, boolean storeInHashedDirectory, byte[] buff, CountDownLatch latch)
    {
        owner = controller;
        this.storeInHashedDirectory = storeInHashedDirectory;
        this.buff = buff;
        this.latch = latch;
    }

    public void run()
    {
        owner.drainInput(storeInHashedDirectory, buff);
        latch.countDown();
    }
}
