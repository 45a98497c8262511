package com.youku.service.acc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the P2P/PCDN accelerator service: start and stop it, its proxy port, state
 * and switches, and the PCDN address of a source.
 */
public interface IAcceleraterService extends IInterface {
    void start(int p2pType) throws RemoteException;

    void stop(int p2pType) throws RemoteException;

    int getHttpProxyPort() throws RemoteException;

    String getAccPort() throws RemoteException;

    int pause(int p2pType) throws RemoteException;

    int resume(int p2pType) throws RemoteException;

    int isAvailable() throws RemoteException;

    boolean canDownloadWithP2p() throws RemoteException;

    boolean canPlayWithP2P() throws RemoteException;

    String getVersionName(int accType) throws RemoteException;

    int getVersionCode() throws RemoteException;

    boolean isACCEnable() throws RemoteException;

    boolean getDownloadSwitch() throws RemoteException;

    boolean getPlaySwitch() throws RemoteException;

    int getCurrentStatus() throws RemoteException;

    String getPcdnAddress(int type, String source) throws RemoteException;

    abstract class Stub extends Binder implements IAcceleraterService {
        private static final String DESCRIPTOR = "com.youku.service.acc.IAcceleraterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's interface when it runs in this process; null for a binder of another
         * process, whose calls this build does not marshal.
         */
        public static IAcceleraterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAcceleraterService ? (IAcceleraterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
