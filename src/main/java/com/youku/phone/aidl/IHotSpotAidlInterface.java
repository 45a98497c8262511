package com.youku.phone.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The hot-spot tab's service: scrolls its list to the top and reloads it.
 */
public interface IHotSpotAidlInterface extends IInterface {
    void scrollTopAndRefresh() throws RemoteException;
}
