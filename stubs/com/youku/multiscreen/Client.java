// Stand-in for the multiscreen SDK's casting device: a plain record of one DLNA renderer as the search reports it.
package com.youku.multiscreen;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Client implements Comparable<Client> {

    /** What the renderer says it can do (danmaku on the TV, the DRM types it plays). */
    public static class ExtInfo {
        public int DANMAKU;
        public int drm_type;
    }

    /** Values that the app's own code hangs on a device (labels of the picker). */
    public final Map<String, Object> prop = new HashMap<String, Object>();

    private final String mName;
    private final String mManufacturer;
    private final String mModel;
    private final String mDeviceUuid;
    private final String mIp;
    private final int mBucket;
    private final ExtInfo mExtInfo = new ExtInfo();

    public Client(String name, String manufacturer, String model, String deviceUuid, String ip, int bucket) {
        mName = name;
        mManufacturer = manufacturer;
        mModel = model;
        mDeviceUuid = deviceUuid;
        mIp = ip;
        mBucket = bucket;
    }

    public String getName() {
        return mName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public String getDeviceUuid() {
        return mDeviceUuid;
    }

    public String getIp() {
        return mIp;
    }

    public int getBucket() {
        return mBucket;
    }

    public ExtInfo getExtInfo() {
        return mExtInfo;
    }

    public Properties toUtProp(Properties prop, String prefix) {
        prop.setProperty(prefix + "_name", String.valueOf(mName));
        prop.setProperty(prefix + "_manufacturer", String.valueOf(mManufacturer));
        prop.setProperty(prefix + "_model", String.valueOf(mModel));
        prop.setProperty(prefix + "_uuid", String.valueOf(mDeviceUuid));
        return prop;
    }

    @Override
    public int compareTo(Client other) {
        return String.valueOf(mDeviceUuid).compareTo(String.valueOf(other.mDeviceUuid));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Client && String.valueOf(mDeviceUuid).equals(String.valueOf(((Client) o).mDeviceUuid));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mDeviceUuid).hashCode();
    }

    @Override
    public String toString() {
        return "[" + mName + ", " + mManufacturer + ", " + mIp + "]";
    }
}
