/*
 * Holds one ad parsed from a fastjson object and passes it between Android components as a
 * Parcelable. parse fills the scalar fields and builds the two tracking lists, marking every entry
 * from SUS as an exposure and every entry from CUM as a click. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position only.
 */
package com.renvomex.searchsdk.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/*
Ad(广告) entity , data object
 */
public class AdEntity implements Parcelable {

    public String RS;// 资源标示
    public String TX;// 广告标题
    public int AT;// 广告类型
    public int PID;// 广告位标示
    public int MK;// 标记类型  0默认标记 1无标记
    /**
     * Both lists start empty with capacity 4, so after parse they are never null and loops over
     * them need no check; parse only appends to them.
     */
    public ArrayList<TrackEntity> SUS = new ArrayList<TrackEntity>(4);// 送达监控地址
    public ArrayList<TrackEntity> CUM = new ArrayList<TrackEntity>(4);// 点击监控地址
    public String CU;// 跳转地址
    public String CUU;// 跳转视频id
    public int CUF;// 跳转方式
    public int SDKID;

    /**
     * SDKID取值
     */
    public static final int SDKID_RS = 0;
    /**
     * Only SDKID_RS makes AdView go on to load the RS resource; with any other value it reports
     * neither success nor failure.
     */
    public static final int SDKID_ALISDK = 10;
    /**
     * 跳转方式类型
     **/
    public static final int CUF_BROWSER = 0;//启动系统浏览器
    public static final int CUF_WEBVIEW = 1;//内嵌webview
    public static final int CUF_VID = 2;//跳转至VID
    public static final int CUF_ALISDK = 5; //alisdk
    public static final int CUF_GAMESDK = 6;// 跳转到游戏sdk
    /**
     * These are compared in AdManager.onAdClick, where only CUF_BROWSER, CUF_WEBVIEW and CUF_VID
     * lead to any navigation.
     */
    public static final int CUF_GAMESDK_DOWNLOAD = 7;// 跳转到游戏sdk下载列表

    private JSONArray htmlArray;

    public AdEntity() {
        super();
    }

    /**
     * A missing string key leaves its field null and a missing int key gives 0, because
     * getIntValue returns 0 for an absent key, so an absent CUF means CUF_BROWSER and an absent
     * SDKID means SDKID_RS.
     */
    public static AdEntity parse(JSONObject jsonObj) {
        AdEntity entity = new AdEntity();
        entity.RS = jsonObj.getString("RS");
        entity.TX = jsonObj.getString("TX");
        entity.AT = jsonObj.getIntValue("AT");
        entity.PID = jsonObj.getIntValue("PID");
        entity.MK = jsonObj.getIntValue("MK");

        //加载曝光链接
        JSONArray sus = jsonObj.getJSONArray("SUS");
        // An absent or empty SUS array leaves the list empty rather than failing.
        if (sus != null && sus.size() > 0) {
            for (int i = 0; i < sus.size(); i++) {
                TrackEntity exposure = TrackEntity.parse(sus.getJSONObject(i));
                // The flag is set here and not in TrackEntity.parse because that one parse serves
                // both arrays; AdManager.sendTrack reads it to choose the click or exposure call
                // for SDK_MMA entries.
                exposure.mIsClick = false;
                entity.SUS.add(exposure);
            }
        }
        //加载点击链接
        JSONArray cum = jsonObj.getJSONArray("CUM");
        if (cum != null && cum.size() > 0) {
            for (int i = 0; i < cum.size(); i++) {
                TrackEntity exposure = TrackEntity.parse(cum.getJSONObject(i));
                exposure.mIsClick = true;
                entity.CUM.add(exposure);
            }
        }

        entity.CU = jsonObj.getString("CU");
        entity.CUU = jsonObj.getString("CUU");
        entity.CUF = jsonObj.getIntValue("CUF");
        entity.SDKID = jsonObj.getIntValue("SDKID");

        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 分别写入
        dest.writeString(RS);
        dest.writeString(TX);
        dest.writeInt(AT);
        dest.writeInt(PID);
        dest.writeInt(MK);
        // Each list is written through TrackEntity's own Parcelable code; these writes must match
        // the reads in the Parcel constructor one for one.
        dest.writeList(SUS);
        dest.writeList(CUM);
        dest.writeString(CU);
        dest.writeString(CUU);
        dest.writeInt(CUF);
        dest.writeInt(SDKID);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them; swapping two reads of the
     * same type would silently swap values instead of failing.
     */
    public AdEntity(Parcel parcel) {
        RS = parcel.readString();
        TX = parcel.readString();
        AT = parcel.readInt();
        PID = parcel.readInt();
        MK = parcel.readInt();
        // The TrackEntity class loader is needed so the list elements can be rebuilt through
        // TrackEntity.CREATOR.
        SUS = parcel.readArrayList(TrackEntity.class
                .getClassLoader());
        CUM = parcel.readArrayList(TrackEntity.class
                .getClassLoader());
        CU = parcel.readString();
        CUU = parcel.readString();
        CUF = parcel.readInt();
        SDKID = parcel.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild AdEntity objects from a Parcel.
     */
    public static final Parcelable.Creator<AdEntity> CREATOR = new Parcelable.Creator<AdEntity>() {
        public AdEntity createFromParcel(Parcel in) {
            return new AdEntity(in);
        }

        public AdEntity[] newArray(int size) {
            return new AdEntity[size];
        }

    };

}
