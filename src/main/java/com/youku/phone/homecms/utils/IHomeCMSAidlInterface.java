package com.youku.phone.homecms.utils;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The home tab's service: scrolls the channel page to the top and reloads it.
 */
public interface IHomeCMSAidlInterface extends IInterface {
    void scrollTopAndRefresh() throws RemoteException;
}
