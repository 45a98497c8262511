/*
 * Sends one analytics record, wrapped as a one-element JSON array under the given name, by posting
 * it to a URL built from a stored override or the default plus a ua parameter. If the send switch
 * isn't "1", the send mode isn't 1, there is no network, or the post returns false, the same
 * wrapped record is posted to the Handler as an HVTSaveInfo runnable that writes it to the cache
 * file. With a null handler the record is only logged and dropped.
 */
package com.jalsavan.analytics.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalsavan.analytics.dao.HVTSaveInfo;
import com.jalsavan.analytics.data.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {
  private static final String TAG = DataSender.class.getSimpleName();

  public static void sendData(Handler handler, Context context, JSONObject object, String fileName, String ua) {
    Logger2.logInfo(TAG, "sendData ");
    // The default "1" keeps sending on until the preference is stored with another value.
    String sendSwitch = (String) SharedPrefs.getPreference(context, "hvt_send_switch", "1");
    if (sendSwitch.equals("1")) {
      if (1 == Logger2.getSendMode(context) && Logger2.isNetworkAvailable(context)) {
        JSONArray jsonArray = new JSONArray();
        try {
          jsonArray.put(0, object);
          JSONObject upObj = new JSONObject();
          upObj.put(fileName, jsonArray);
          boolean isFlag = NetworkUtils.post(getSendUrl(context, HvtConstants.postUrl, ua), upObj.toString());
          Logger2.logInfo(TAG, "isFlag = " + isFlag);
          if (!isFlag) {
            // Only a false result from the post falls back to caching; a JSONException just logs,
            // so that record is neither sent nor cached.
            saveInfoToFile(handler, fileName, object, context, HvtConstants.cacheFileName);
          }
        } catch (JSONException ex) {
          Logger2.logInfo(TAG, "fail to post " + fileName);
        }
      } else {
        saveInfoToFile(handler, fileName, object, context, HvtConstants.cacheFileName);
      }
    } else {
      saveInfoToFile(handler, fileName, object, context, HvtConstants.cacheFileName);
    }
  }

  public static void saveInfoToFile(Handler handler, String what, JSONObject obj, Context context, String fileName) {
    Logger2.logInfo(TAG, "saveInfoToFile ");
    JSONArray jsonArray = new JSONArray();
    try {
      jsonArray.put(0, obj);
      if (handler != null) {
        JSONObject upObj = new JSONObject();
        upObj.put(what, jsonArray);
        // The file write runs on the handler's thread, not on the caller's thread.
        handler.post(new HVTSaveInfo(context, upObj, fileName));
      } else {
        Logger2.logInfo(Logger2.getLogTag(context, 1), "handler--null");
      }
    } catch (JSONException e) {
      CommonUtils.printLog(TAG, e.getMessage());
    }
  }

  public static String getSendUrl(Context context, String urlOrigin, String ua) {
    String sendUrl = (String) SharedPrefs.getPreference(context, "hvt_send_url", "");
    if (!TextUtils.isEmpty(sendUrl)) {
      // A stored override is treated as a base address, so this path and query are appended before
      // the ua parameter; base "X" becomes "X/hvt?_t=i&_z=m&_ua=" plus ua.
      sendUrl += "/hvt?_t=i&_z=m";
      urlOrigin = sendUrl + HvtConstants.uaParam + ua;
    } else urlOrigin = urlOrigin + HvtConstants.uaParam + ua;
    return urlOrigin;
  }

  public static String getEmptyString() {
    return "";
  }
}
