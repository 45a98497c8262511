package com.youku.upload.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The upload service's binder interface (as aidl generates it): the upload notification can be
 * cancelled from another component.
 */
public interface UploadManagerAIDL extends IInterface {

    void cancelUploadNotifaction() throws RemoteException;

    abstract class Stub extends Binder implements UploadManagerAIDL {
        private static final String DESCRIPTOR = "com.youku.upload.aidl.UploadManagerAIDL";
        static final int TRANSACTION_cancelUploadNotifaction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UploadManagerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UploadManagerAIDL) {
                return (UploadManagerAIDL) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_cancelUploadNotifaction) {
                data.enforceInterface(DESCRIPTOR);
                cancelUploadNotifaction();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements UploadManagerAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void cancelUploadNotifaction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelUploadNotifaction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
