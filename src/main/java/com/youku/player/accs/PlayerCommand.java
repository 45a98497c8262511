/*
 * Parses a pushed command from JSON, carries it between components as a Parcelable, and sends a
 * confirmation back through AccsSender. PlayerAccsService calls parseCommand and broadcasts the
 * result, and a receiver can later call comfirm to acknowledge it. The Parcel constructor and
 * writeToParcel must keep exactly the same field order.
 */
package com.youku.player.accs;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.analytics.utils.AnalyticsUtils;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 长连接命令
 */
public class PlayerCommand implements Parcelable {

    /**
     * Number of quality slots, read from scontent under the keys "0" to "7".
     */
    public static final int Q_LEN = 8;

    public String sid;
    public int cmdtype;
    public int istip;
    public String tipmsg;
    public long time;
    public int stype;
    /**
     * The index is the quality slot; -1 marks a slot that was absent or null in scontent.
     */
    public int[] qualityTransfor = new int[Q_LEN];

    public PlayerCommand() {

    }

    public PlayerCommand(Parcel in) {
        sid = in.readString();
        cmdtype = in.readInt();
        istip = in.readInt();
        tipmsg = in.readString();
        time = in.readLong();
        stype = in.readInt();
        // readIntArray fills this existing array and requires the written array to have the same
        // length, so the sender's qualityTransfor must also hold Q_LEN entries.
        in.readIntArray(qualityTransfor);
    }

    public static final Parcelable.Creator<PlayerCommand> CREATOR = new Parcelable.Creator() {
        @Override
        public PlayerCommand createFromParcel(Parcel parcel) {
            return createCommand(parcel);
        }

        @Override
        public PlayerCommand[] newArray(int i) {
            return newCommandArray(i);
        }

        public PlayerCommand createCommand(Parcel parcel) {
            return new PlayerCommand(parcel);
        }

        public PlayerCommand[] newCommandArray(int size) {
            return new PlayerCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(sid);
        parcel.writeInt(cmdtype);
        parcel.writeInt(istip);
        parcel.writeString(tipmsg);
        parcel.writeLong(time);
        parcel.writeInt(stype);
        parcel.writeIntArray(qualityTransfor);
    }

    /**
     * Sends nothing unless the remote isComfirm switch is on. On success status stays null, so
     * under fastjson's default settings the status key is left out of the JSON.
     */
    public void comfirm(boolean success) {
        if (PlayerConfig.isConfirmEnabled()) {
            ConfirmCommand confirmCommand = new ConfirmCommand();
            confirmCommand.stype = stype;
            confirmCommand.info.sid = sid;
            confirmCommand.info.utdid = AnalyticsUtils.getUtdid();
            if (!success) {
                confirmCommand.info.status = "failure";
            }
            AccsSender.sendCommand(confirmCommand);
        }
    }

    public boolean parseCommand(String command) {
        boolean parseSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(command);
            // getString, getInt, getLong and getJSONObject throw when a key is missing or has the
            // wrong type, so every one of these keys is required. Fields set before the failing
            // key keep their new values even though false is returned.
            sid = jsonObject.getString("sid");
            cmdtype = jsonObject.getInt("cmdtype");
            istip = jsonObject.getInt("istip");
            tipmsg = jsonObject.getString("tipmsg");
            time = jsonObject.getLong("time");
            stype = jsonObject.getInt("stype");
            JSONObject jsonObject1 = jsonObject.getJSONObject("scontent");
            if (jsonObject1 != null) {
                for (int quality = 0; quality < Q_LEN; quality++) {
                    String q = String.valueOf(quality);
                    if (!jsonObject1.isNull(q)) {
                        // optInt yields 0 for a value that is present but not numeric. For
                        // example, {"3": "x"} sets slot 3 to 0, while {"3": null} or a missing "3"
                        // key gives -1.
                        qualityTransfor[quality] = jsonObject1.optInt(q);
                    } else {
                        qualityTransfor[quality] = -1;
                    }
                }
            }
            parseSuccess = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return parseSuccess;
    }

    @Override
    public String toString() {
        return "PlayerCommand{" +
                "sid='" + sid + '\'' +
                ", cmdtype=" + cmdtype +
                ", istip=" + istip +
                ", tipmsg='" + tipmsg + '\'' +
                ", time=" + time +
                ", stype=" + stype +
                ", scontent='" + Arrays.toString(qualityTransfor) + '\'' +
                '}';
    }
}
