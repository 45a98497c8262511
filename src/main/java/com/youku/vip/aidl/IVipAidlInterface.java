package com.youku.vip.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.youku.vip.aidl.listener.IIsVipListener;
import com.youku.vip.aidl.listener.IReserveListener;

/**
 * The VIP service's binder interface: membership, the VIP tab click, reservations.
 */
public interface IVipAidlInterface extends IInterface {
    void isVip(IIsVipListener listener) throws RemoteException;

    void clickVipTab() throws RemoteException;

    boolean isReserve(String ordCode) throws RemoteException;

    void reserve(String mobile, String userId, String ordCode, IReserveListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IVipAidlInterface {
        private static final String DESCRIPTOR = "com.youku.vip.aidl.IVipAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's interface when it runs in this process; null for a binder of another
         * process, whose calls this build does not marshal.
         */
        public static IVipAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVipAidlInterface ? (IVipAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
