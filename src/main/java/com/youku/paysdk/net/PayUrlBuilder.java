/*
 * Builds pay-service request URLs by string concatenation, using the base domain and statistics
 * parameters inherited from UrlContainer.
 */
package com.youku.paysdk.net;

import com.youku.network.UrlContainer;
import com.youku.paysdk.util.PayUtils;

public class PayUrlBuilder extends UrlContainer {

    public PayUrlBuilder() {
    }

    /**
     * 查询交易状态的请求的url
     */
    public static String buildQueryTradeUrl(String orderId) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://cashier.example/order/query_vod_trade?");
        // orderId is appended as given, without encoding.
        urlBuilder.append("order_id=").append(orderId);

        return urlBuilder.toString();
    }

    public static String buildDoPayUrl(String orderType, String vipId, int periods, String payChannel) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(YOUKU_DOMAIN);
        urlBuilder.append(getStatisticsParameter("GET", "/common/v3/vip/do_pay"));
        // order_type is sent only when it parses as an int: 3 is included, while abc or an empty
        // value is left out; the other values are appended as given.
        if(PayUtils.isNumeric(orderType)) {
            urlBuilder.append("&order_type=").append(orderType);
        }
        urlBuilder.append("&vip_id=").append(vipId);
        urlBuilder.append("&periods=").append(periods);
        urlBuilder.append("&pay_channel=").append(payChannel);
        urlBuilder.append("&sdk_version=v2");

        return urlBuilder.toString();
    }
}
