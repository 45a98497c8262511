/*
 * Defines string keys for detail-page requests, each formed by appending a request path to the
 * detail prefix.
 */
package com.youku.oneplayer.api.constants;

public interface DetailEvent extends IEvent {

    String PRE_DETAIL = "kubus://detail/";

    String REQUEST_PLAYER_CUSTOM_IMG = PRE_DETAIL + "request/request_player_custom_img";
    String REQUEST_SHOULD_SHOW_REPORT_BTN = PRE_DETAIL + "request/request_should_show_report_btn";
    String REQUEST_SHOW_DETAIL_REPORT_PAGE = PRE_DETAIL + "request/request_show_detail_report_page";

}
