package com.youku.vip.aidl.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the VIP service's membership answer.
 */
public interface IIsVipListener extends IInterface {
    void setVip(boolean isVip) throws RemoteException;

    abstract class Stub extends Binder implements IIsVipListener {
        private static final String DESCRIPTOR = "com.youku.vip.aidl.listener.IIsVipListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
