package com.youku.vip.aidl.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the VIP service's answer to a reservation.
 */
public interface IReserveListener extends IInterface {
    void reservedResult(boolean result) throws RemoteException;

    abstract class Stub extends Binder implements IReserveListener {
        private static final String DESCRIPTOR = "com.youku.vip.aidl.listener.IReserveListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
