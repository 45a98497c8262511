/*
 * Builds and sends the recommended-ad request as an asynchronous POST of a JSON body. The endpoint
 * is chosen once, at construction, from the debug flag. requestRecommendAd fills a fresh builder
 * with headers, URL, body and method settings in that order, then hands the caller's callback to
 * the async call. The body carries a request id and fixed counts, a device object, an app object,
 * the cached ad names and player vids, and the location when one is available.
 */
package com.youku.xadsdk.adp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.lbs.LbsLocationManager;
import com.youku.lbs.LBSLocation;
import com.youku.network.YoukuCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.net.YkNetRequestCallback;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;

import org.json.JSONObject;
import org.openad.common.util.Utils;

public class RecommendAdRequestHandler {

    private static final String TAG = "RecommendAdRequestHandler";

    private static RecommendAdRequestHandler instance = new RecommendAdRequestHandler();
    private String adpRequestUrl;

    private RecommendAdRequestHandler(){
        if (AppContextHolder.DEBUG) {
            adpRequestUrl = "http://adp.atm-test.example/predict";
        }else {
            adpRequestUrl = "http://adp.atm.example/predict";
        }

        AdLog.debug(TAG, "RecommendAdRequestHandler: mAdpRequestUrl = " + adpRequestUrl);
    }

    public static RecommendAdRequestHandler getInstance(){
        return instance;
    }

    /**
     * Each call uses its own builder, so separate requests share no builder state.
     */
    public void requestRecommendAd(Context context, YkNetRequestCallback requestCallback){
        AdLog.debug(TAG, "requestRecommendAdIfNeeded: callback = " + requestCallback);

        YoukuCall.Builder builder = new YoukuCall.Builder();
        setCommonHeaders(builder);
        setRequestUrl(builder);
        fillRequestBody(builder, context);
        setPostConfig(builder);

        YoukuCall youkuCall = builder.build();
        youkuCall.asyncCall(requestCallback);

    }

    private void setCommonHeaders(YoukuCall.Builder builder) {
        // The User-Agent header is sent only when the global value is non-empty.
        if(!TextUtils.isEmpty(GlobalInfoManager.getInstance().getUserAgent())){
            builder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        }
        builder.addHeader("Content-Type","application/json");
        //设置字符编码
        builder.setCharset("UTF-8");
    }

    private void setRequestUrl(YoukuCall.Builder builder) {
        builder.setUrl(adpRequestUrl);
    }

    private void fillRequestBody(YoukuCall.Builder builder, Context context) {
        final JSONObject body = new JSONObject();
        final JSONObject device = new JSONObject();
        final JSONObject application = new JSONObject();
        GlobalInfoManager globalInfo = GlobalInfoManager.getInstance();
        // If any put or getter throws, the catch skips setExtraPayload, and the call is built
        // without this body.
        try {
            body.put("rid", Utils.getRID());
            body.put("dp", "auto");
            body.put("addnum", "20");
            // The value 12 matches the p value that isCacheableItem in the manager requires.
            body.put("p", String.valueOf(12));

            device.put("site", globalInfo.getSite());
            device.put("aw", "a");
            device.put("idfa", "");

            device.put("net", Utils.getNetworkTypeCode(context));

            device.put("os", globalInfo.getOsName());
            device.put("bt", globalInfo.getDeviceType());
            device.put("isp", globalInfo.getNetworkOperatorName());
            device.put("guid", globalInfo.getGuid());
            // The mac field is included only when a non-empty address is known.
            if (!TextUtils.isEmpty(globalInfo.getMacAddress())){
                device.put("mac", globalInfo.getMacAddress());
            }
            device.put("im", globalInfo.getImei());
            device.put("aid", globalInfo.getAndroidId());
            device.put("dvw", globalInfo.getScreenWidth());
            device.put("dvh", globalInfo.getScreenHeight());
            // Formatted to one decimal place, so 5.46 becomes 5.5; the decimal mark follows the
            // default locale.
            device.put("ss", String.format("%.1f", globalInfo.getScreenSize()));
            device.put("sver", globalInfo.getSdkVersion());
            device.put("bd", Build.BRAND);
            device.put("mdl", Build.MODEL);
            device.put("osv", Build.VERSION.RELEASE);

            application.put("avs", globalInfo.getAppVersion());
            application.put("pid", globalInfo.getPid());

            body.put("device", device);
            body.put("app", application);

            //已缓存的推荐广告图片地址
            body.put("advids", FileUtils2.getAdpCachedFileNames());
            //已缓存的播放器的分集视频vid
            body.put("playervids", FileUtils2.getPlayerCachedVids());
            //设置经纬度
            LBSLocation location = LbsLocationManager.getInstance().getLocation(AppHolder.getApplication());
            // device is already inside body, but body is serialized only further down, so lat and
            // lot still reach the payload.
            if (location != null){
                device.put("lat", String.valueOf(location.getLatitude()));
                device.put("lot", String.valueOf(location.getLongitude()));
            }


            builder.setExtraPayload(body.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends by POST on the OkHttp call type and follows redirects automatically.
     */
    private void setPostConfig(YoukuCall.Builder builder) {
        //设置请求方式
        builder.setMethod("POST");
        //设置回调类型
        builder.setCallType(YKNetworkConfig.CallType.OKHTTP);
        //设置允许重定向
        builder.setAutoRedirect(true);
    }

}
