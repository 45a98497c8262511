/*
 * Describes one tracking URL: U is the address, and SDK selects how AdManager.sendTrack handles
 * it. parse reads both fields from JSON, while mIsClick is set afterwards by AdEntity.parse. The
 * Parcelable code writes and reads U and SDK, in that order.
 */
package com.renvomex.searchsdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/*
监控链接相关信息，很多http地址需要存到本地然后启动
线程网络请求。
 */
public class TrackEntity implements Parcelable {

    /**
     * These are compared against SDK in AdManager.sendTrack. A missing SDK key yields 0, which is
     * SDK_API, because getIntValue returns 0.
     */
    public static final int SDK_API = 0;
    public static final int SDK_MMA = 1;
    public static final int SDK_ALISDK = 2;
    public static final int SDK_OFFLINE = 9;
    public String U;
    public int SDK;
    public boolean mIsClick = false;

    public TrackEntity() {
        super();
    }

    public static TrackEntity parse(JSONObject jsonObj) {
        TrackEntity entity = new TrackEntity();
        entity.U = jsonObj.getString("U");
        entity.SDK = jsonObj.getIntValue("SDK");
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(U);
        dest.writeInt(SDK);
    }

    public TrackEntity(Parcel parcel) {
        U = parcel.readString();
        SDK = parcel.readInt();
    }

    public static final Parcelable.Creator<TrackEntity> CREATOR = new Parcelable.Creator<TrackEntity>() {
        public TrackEntity createFromParcel(Parcel in) {
            return new TrackEntity(in);
        }

        public TrackEntity[] newArray(int size) {
            return new TrackEntity[size];
        }

    };

}
