/*
 * Exposes the pedometer to pages through WindVane. enableHealthAccess starts the step counting
 * service when the device supports a step sensor, and queryHealthStepCount reads today's and
 * yesterday's totals from the step database. Action names match case-insensitively. Each handler
 * only requires params to be non-empty and never reads their content.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youku.pedometer.database.StepDbUtils;
import com.youku.pedometer.service.StepService;
import com.youku.pedometer.utils.StepCountModeDetector;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepCountPlugin extends WVApiPlugin{
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean ret = true;
        if ("enableHealthAccess".equalsIgnoreCase(action)) {
            enableHealthAccess(params, callbackContext);
        } else if ("queryHealthStepCount".equalsIgnoreCase(action)) {
            queryHealthStepCount(params, callbackContext);
        } else {
            ret = false;
        }
        return ret;
    }

    private void enableHealthAccess(String params, WVCallBackContext callbackContext) {
        if (TextUtils.isEmpty(params))
            callbackContext.error();
        else {
            Context context = callbackContext.getWebview().getContext();
            if (context != null) {
                // Devices without step counter support get error(), and the service is not
                // started.
                if (StepCountModeDetector.isSupportStepCountSensor(context)) {
                    // success() means the service start was requested; any exception thrown by
                    // startService is reported as error().
                    try {
                        Intent intent = new Intent(context, StepService.class);
                        context.startService(intent);
                        callbackContext.success();
                    } catch (Exception e) {
                        callbackContext.error();
                    }
                } else {
                    callbackContext.error();
                }
            }
        }
    }

    private void queryHealthStepCount(String params, WVCallBackContext callbackContext) {
        if (mContext != null) {
            if (TextUtils.isEmpty(params))
                callbackContext.error();
            else {
                try {
                    WVResult result = new WVResult();
                    JSONObject todayObj = new JSONObject();
                    Date currentDate = new Date(System.currentTimeMillis());
                    // Today's datetime is the current moment formatted in the default time zone.
                    // Yesterday's is pinned to 23:59:59 of the date StepDbUtils returns, marking
                    // the end of that day.
                    todayObj.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate));
                    todayObj.put("step", StepDbUtils.getTodaySteps(mContext));
                    JSONObject yesterdayObj = new JSONObject();
                    yesterdayObj.put("datetime", StepDbUtils.getYesterdayDate() + " 23:59:59");
                    yesterdayObj.put("step", StepDbUtils.getYesterdaySteps(mContext));
                    // The result has the shape {today:{datetime,step}, yesterday:{datetime,step}};
                    // any exception while reading the database yields error() instead of a partial
                    // result.
                    result.addData("today", todayObj);
                    result.addData("yesterday", yesterdayObj);
                    callbackContext.success(result);
                } catch (Exception e) {
                    callbackContext.error();
                }
            }
        }
    }
}
