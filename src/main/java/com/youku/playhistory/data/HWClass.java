/*
 * Maps playback device classes to numeric ids and Chinese display labels. PlayHistoryInfo uses it
 * to rebuild hwClass from a Parcel and to show a device label.
 */
package com.youku.playhistory.data;

public enum HWClass {

    PC(1),
    TV(2),
    PAD(3),
    PHONE(4),
    UNKNOWN(9);

    private int mId;

    private HWClass(int aId) {
        mId = aId;
    }

    public int getId() {
        return mId;
    }

    /**
     * Unknown ids fall back to PHONE, not PC, because the initial PC is overwritten in every
     * branch. Example: getHWClass(7) returns PHONE.
     */
    public static HWClass getHWClass(int aSource) {
        HWClass retHWClass = PC;
        switch (aSource) {
            case 1:
                retHWClass = PC;
                break;
            case 2:
                retHWClass = TV;
                break;
            case 3:
                retHWClass = PAD;
                break;
            case 4:
                retHWClass = PHONE;
                break;
            case 9:
                retHWClass = UNKNOWN;
                break;
            default:
                retHWClass = PHONE;
                break;
        }
        return retHWClass;

    }

    /**
     * The label follows mId: computer, TV, tablet, phone or unknown device; the phone label is
     * also the starting value and the default.
     */
    public String getHwclassStr() {
        String hwclassStr = "手机";
        switch (mId) {
            case 1:
                hwclassStr = "电脑";
                break;
            case 2:
                hwclassStr = "电视";
                break;
            case 3:
                hwclassStr = "平板";
                break;
            case 4:
                hwclassStr = "手机";
                break;
            case 9:
                hwclassStr = "未知设备";
                break;
            default:
                hwclassStr = "手机";
                break;
        }
        return hwclassStr;
    }


}
