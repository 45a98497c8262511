/*
 * Gives each instance a process-unique mId from a shared counter starting at 0; the Parcel
 * constructor reads nothing.
 */
package com.youku.lorravio.base.state;

import android.os.Parcel;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseInfo {

    private static AtomicLong sUniqueIdGenerator = new AtomicLong(0);

    protected long mId;

    public BaseInfo() {
        mId = sUniqueIdGenerator.getAndIncrement();
    }

    public BaseInfo(Parcel parcel) {
        this();
    }

}
