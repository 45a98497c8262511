/*
 * Sends one benefit-info request over mtop as a POST and turns a successful response's data into a
 * UserPowerModelEntity, whose model holds a PowerRestrictInfoEntity and a list of PowerEntity.
 * Both public entry points build a RequestUserPowerModel and pass it to the generic helpers: the
 * synchronous path returns the parsed object or null, while the asynchronous path reports through
 * an HttpListener. The single shared instance comes from a holder class, so it is created on first
 * use of getInstance.
 */
package com.youku.vip.info;

import com.alibaba.fastjson.JSONObject;
import com.youku.mtop.MtopClient;
import com.youku.vip.info.entity.ApiResponse;
import com.youku.vip.info.entity.PowerEntity;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

class HttpHelper {

    private static final String TAG = "HttpHelper";

    private HttpHelper() {

    }

    public static HttpHelper getInstance() {
        return InstanceService.sInstance;
    }

    /**
     * Blocks until the response arrives, and returns null whenever the API reports failure, so
     * callers must check for null.
     */
    public UserPowerModelEntity requestPowerSync() {
        RequestUserPowerModel requestUserPowerModel = new RequestUserPowerModel();
        requestUserPowerModel.setReq(new Req());
        return requestSync(requestUserPowerModel, UserPowerModelEntity.class);
    }

    /**
     * A null listener is allowed; the request is still sent, but its outcome is ignored.
     */
    public void requestPowerAsync(final HttpListener<UserPowerModelEntity> listener) {
        RequestUserPowerModel requestUserPowerModel = new RequestUserPowerModel();
        requestUserPowerModel.setReq(new Req());
        requestAsync(requestUserPowerModel, UserPowerModelEntity.class, listener);
    }

    private <T> void requestAsync(IMTOPDataObject object, final Class<T> clazz, final HttpListener<T> listener) {
        MtopCallback.MtopFinishListener finishListener = new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object arg) {
                // With no listener the response is dropped without being parsed.
                if (listener != null) {
                    MtopResponse response = event.getMtopResponse();

                    if (response.isApiSuccess()) {
                        // Fastjson maps the response data onto clazz by field name, so data of the
                        // form {"model":{...}} fills UserPowerModelEntity.model.
                        T result = JSONObject.parseObject(response.getDataJsonObject().toString(), clazz);
                        listener.onSuccess(result);
                    } else {
                        // Failures are not parsed; the raw MtopResponse is wrapped in an
                        // ApiResponse for the listener to inspect.
                        listener.onFailed(new ApiResponse(response));
                    }
                }
            }
        };
        // The data object and the client's ttid build the request, and the callback above is
        // attached before asyncRequest starts it.
        MtopClient.getMtopInstance().build(object, MtopClient.getTtid()).reqMethod(MethodEnum.POST).addListener(finishListener).asyncRequest();
    }

    /**
     * Uses the same request setup as requestAsync but gives no failure detail, since a failed call
     * and an empty parse both come back as null.
     */
    private <T> T requestSync(IMTOPDataObject object, Class<T> clazz) {
        MtopResponse response = MtopClient.getMtopInstance().build(object, MtopClient.getTtid()).reqMethod(MethodEnum.POST).syncRequest();
        T result = null;
        if (response.isApiSuccess()) {
            result = JSONObject.parseObject(response.getDataJsonObject().toString(), clazz);
        }
        return result;
    }


    /**
     * Holder idiom: the JVM initialises this class, and so the instance, only when getInstance
     * first reads it.
     */
    private static class InstanceService {
        static HttpHelper sInstance = new HttpHelper();
    }


    /**
     * Exactly one of the two methods is called per response, chosen by MtopResponse.isApiSuccess.
     */
    interface HttpListener<T> {
        void onSuccess(T result);

        void onFailed(ApiResponse response);
    }


    /**
     * Both fields are filled from the response JSON by name; toString prints them separated by a
     * space, for example isPass 1 and restrictDate 500 give "PowerRestrictInfoEntity{1 500}".
     */
    static class PowerRestrictInfoEntity implements Serializable {

        private int isPass;
        private long restrictDate;

        public int getIsPass() {
            return isPass;
        }

        public void setIsPass(int isPass) {
            this.isPass = isPass;
        }

        public long getRestrictDate() {
            return restrictDate;
        }

        public void setRestrictDate(long restrictDate) {
            this.restrictDate = restrictDate;
        }

        @Override
        public String toString() {
            return "PowerRestrictInfoEntity{" +
                    isPass +
                    " " + restrictDate +
                    "}";
        }
    }

    static class UserPowerEntity implements Serializable {

        private PowerRestrictInfoEntity benefitRestrictInfo;
        /**
         * Stays null when the response data has no userBenefitInfoList key.
         */
        private List<PowerEntity> userBenefitInfoList;

        public PowerRestrictInfoEntity getBenefitRestrictInfo() {
            return benefitRestrictInfo;
        }

        public void setBenefitRestrictInfo(PowerRestrictInfoEntity benefitRestrictInfo) {
            this.benefitRestrictInfo = benefitRestrictInfo;
        }

        public List<PowerEntity> getUserBenefitInfoList() {
            return userBenefitInfoList;
        }

        public void setUserBenefitInfoList(List<PowerEntity> userBenefitInfoList) {
            this.userBenefitInfoList = userBenefitInfoList;
        }

        @Override
        public String toString() {
            return "UserPowerEntity{" +
                    "benefitRestrictInfo=" + benefitRestrictInfo +
                    ", userBenefitInfoList=" + userBenefitInfoList +
                    '}';
        }
    }


    /**
     * Top-level type for parsing the response data; its one field matches the "model" key.
     */
    static class UserPowerModelEntity implements Serializable {
        public UserPowerEntity getModel() {
            return model;
        }

        public void setModel(UserPowerEntity model) {
            this.model = model;
        }

        private UserPowerEntity model;

        @Override
        public String toString() {
            return "UserPowerModelEntity{" +
                    "model=" + model +
                    '}';
        }
    }

    static class Req implements Serializable {
        /**
         * Sent with every request built here, because neither entry point changes it.
         */
        public int channelCode = 6;
    }


    /**
     * Mtop request descriptor whose fields give the API name, version, ecode and session flags,
     * plus the Req body.
     */
    static class RequestUserPowerModel implements Serializable, IMTOPDataObject {
        private String API_NAME = "mtop.vip.youku.xbproxy.userBenefitInfo.get";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = true;
        private boolean NEED_SESSION = true;
        private String mtopParams;
        private Req req;

        public RequestUserPowerModel() {
            this.mtopParams = null;
            // Gives every instance a default body, so a request is complete even when setReq is
            // never called.
            this.req = new Req();
        }

        public String getAPI_NAME() {
            return API_NAME;
        }

        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public String getMtopParams() {
            return mtopParams;
        }

        public void setMtopParams(String mtopParams) {
            this.mtopParams = mtopParams;
        }

        public Req getReq() {
            return req;
        }

        public void setReq(Req req) {
            this.req = req;
        }
    }
}
