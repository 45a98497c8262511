/*
 * Defines the player's event keys as string constants, most built by appending a request or
 * notification path to the player prefix. Interface fields are implicitly public, static and
 * final, and these concatenations are compile-time constants, so their values are copied into the
 * code that uses them; changing a value needs every user recompiled. The path segment, not the
 * constant's name, decides whether a key sits under request or notification, and several names and
 * paths disagree.
 */
package com.youku.oneplayer.api.constants;

public interface PlayerEvent extends IEvent{

    /**
     * Shared prefix of every key here except CONTINUE_SHOW_CONTROL; editing it changes all the
     * others at once.
     */
    String PRE_PLAYER = "kubus://player/";

    String REQUEST_PLAYER_REPLAY = PRE_PLAYER + "request/request_player_replay";
    String REQUEST_JUMP_VIP_PAY = PRE_PLAYER + "request/request_jump_vip_pay";
    String REQUEST_PLAYER_COVER = PRE_PLAYER + "request/player_cover";

    String REQUEST_PLAYER_RESUME_PLAY_CHANGE = PRE_PLAYER + "request/request_player_resume_play_change";

    /**
     * These three keys live under the notification path even though two are named REQUEST_, and
     * SHOW_RIGHT_BUTTON_GROUP's last segment is show_fullscreen_hotseat rather than its own name.
     */
    String SHOW_RIGHT_BUTTON_GROUP = PRE_PLAYER + "notification/show_fullscreen_hotseat";
    String REQUEST_GO_BACK = PRE_PLAYER + "notification/on_player_back_click";
    String REQUEST_PLAYER_TOP_BTN = PRE_PLAYER + "notification/request_player_top_btn";

    String REQUEST_PLAYER_REAL_VIDEO_VIEW_WIDTH
            = PRE_PLAYER + "request/real_video_view_width";

    String REQUEST_PLAYER_REAL_VIDEO_VIEW_HEIGHT
            = PRE_PLAYER + "request/real_video_view_height";

    String REQUEST_SCREEN_MODE_CHANGE = PRE_PLAYER + "request/screen_mode_change";


    String ON_PLAYER_INIT = PRE_PLAYER + "notification/init_player";
    String ON_PLAYER_VIEW_INIT = PRE_PLAYER + "notification/init_player_view";

    String ON_PLAYER_SEEK_TO = PRE_PLAYER + "notification/on_player_seek_to";

    String ON_PLAYER_PAUSE = PRE_PLAYER + "notification/on_player_pause";
    String ON_PLAYER_REPLAY = PRE_PLAYER + "notification/on_player_replay";

    String ON_NEW_REQUEST = PRE_PLAYER + "notification/on_new_request";

    /**
     * Ad start keys; their matching end keys, from ON_AD_PLAY_END onward, are declared further
     * down.
     */
    String ON_AD_PLAY_START = PRE_PLAYER + "notification/on_ad_play_start";
    String ON_MID_AD_PLAY_START = PRE_PLAYER + "notification/on_mid_ad_play_start";
    String ON_MID_AD_LOADING_START = PRE_PLAYER + "notification/on_mid_ad_loading_start";
    String ON_AFTER_AD_PLAY_START = PRE_PLAYER + "notification/on_after_ad_play_start";
    String ON_VIDEO_SLICE_END = PRE_PLAYER + "notification/on_video_slice_end";
    String ON_VIDEO_SLICE_START = PRE_PLAYER + "notification/on_video_slice_start";
    String ON_IMAGE_AD_CLICK = PRE_PLAYER + "notification/on_image_ad_click";
    String ON_SCREEN_MODE_CHANGE = PRE_PLAYER + "notification/on_screen_mode_changed";
    /**
     * The constant name says time count, but its path segment is on_ad_count_change.
     */
    String ON_AD_TIME_COUNT_CHANGE = PRE_PLAYER + "notification/on_ad_count_change";

    /**
     * Show and hide control are request-path keys; control visibility changes use the separate
     * notification key ON_CONTROL_VISIBILITY_CHANGE.
     */
    String SHOW_CONTROL = PRE_PLAYER + "request/show_control";
    //重新显示控制层
    String SHOW_CONTROL_CONTINUE = PRE_PLAYER + "request/show_control_continue";
    /**
     * Deprecated bare key with no prefix; its value differs from SHOW_CONTROL_CONTINUE, so
     * replacing one with the other changes the string sent.
     */
    @Deprecated
    String CONTINUE_SHOW_CONTROL = "ContinueShowControl";

    String HIDE_CONTROL = PRE_PLAYER + "request/hide_control";

    /**
     * The keys from here to REQUEST_DOLBY_BUTTON_POSITION all use the request path, and all but
     * PLAY_VIDEO_WHEN_AD_OVER_TIME name Dolby.
     */
    String HIDE_DOLBY_ANIMATION_OR_TIP = PRE_PLAYER + "request/hide_dolby_animation_or_tip";

    String IS_DOLBY_ANIMATION_OR_TIP_SHOWING = PRE_PLAYER + "request/is_dolby_animation_or_tip_showing";

    String PLAY_VIDEO_WHEN_AD_OVER_TIME = PRE_PLAYER + "request/play_video_when_ad_over_time";

    String REQUEST_OPEN_DOLBY = PRE_PLAYER + "request/open_dolby";

    String REQUEST_CLOSE_DOLBY = PRE_PLAYER + "request/close_dolby";

    String REQUEST_CAN_DOLBY_CLICK = PRE_PLAYER + "request/can_dolby_click";

    String REQUEST_SHOW_DOLBY_INFO = PRE_PLAYER + "request/show_dolby_info";

    String REQUEST_DOLBY_BUTTON_POSITION = PRE_PLAYER + "request/dolby_button_position";

    /**
     * Connect and 302 delay notifications come in ad and video pairs; the 302 segments drop the
     * underscore, as in on_ad302_delay.
     */
    String ON_AD_CONNECT_DELAY = PRE_PLAYER + "notification/on_ad_connect_delay";

    String ON_VIDEO_CONNECT_DELAY = PRE_PLAYER + "notification/on_video_connect_delay";

    String ON_AD_302_DELAY = PRE_PLAYER + "notification/on_ad302_delay";

    String ON_VIDEO_302_DELAY = PRE_PLAYER + "notification/on_video302_delay";

    /**
     * Named like a notification, but its value sits under the request path and ends in
     * dolby_state.
     */
    String ON_DOLBY_STATE_CHANGE = PRE_PLAYER + "request/dolby_state";

    /**
     * Its value ends in on_error, a different key from ON_PLAYER_ERROR (on_player_error), so the
     * two are not interchangeable.
     */
    String ON_ERROR_WITH_PARAMS = PRE_PLAYER + "notification/on_error";

    String ON_LOADING_START = PRE_PLAYER + "notification/on_loading_start";

    String ON_LOADING_END = PRE_PLAYER + "notification/on_loading_end";

    String SCREEN_LOCK_STATE_CHANGE = PRE_PLAYER + "notification/on_screen_lock_state_changed";

    String ON_BUFFERING_CHANGE = PRE_PLAYER + "notification/on_buffering_change";

    String ON_VIDEO_SIZE_CHANGE = PRE_PLAYER + "notification/on_video_size_change";

    String ON_CANVAS_CHANGE = PRE_PLAYER + "notification/on_canvas_change";

    /**
     * Video info success and failure are separate keys, and the Youku success key below is a
     * third, distinct one.
     */
    String ON_GET_VIDEO_INFO_SUCCESS = PRE_PLAYER + "notification/on_get_video_info_success";

    String ON_GET_VIDEO_INFO_FAILED = PRE_PLAYER + "notification/on_get_video_info_failed";

    String ON_GET_YOUKU_VIDEO_INFO_SUCCESS = PRE_PLAYER + "notification/on_get_youku_video_info_success";

    String ON_CHANGE_LANGUAGE = PRE_PLAYER + "notification/on_change_language";

    String ON_PLAYER_PREPARED = PRE_PLAYER + "notification/on_player_prepared";

    String ON_PLAYER_RELEASE = PRE_PLAYER + "notification/on_player_release";
    String ON_PLAYER_DESTROY = PRE_PLAYER + "notification/on_player_destroy";

    /**
     * The two heartbeat keys differ only in their final segment, on_play_heart_twenty_interval
     * versus on_play_heart_sixty_interval.
     */
    String ON_PLAY_HEART_TWENTY = PRE_PLAYER + "notification/on_play_heart_twenty_interval";

    String ON_PLAY_HEART_SIXTY = PRE_PLAYER + "notification/on_play_heart_sixty_interval";
    String ON_AD_PLAY_END = PRE_PLAYER + "notification/on_ad_play_end";
    String ON_MID_AD_PLAY_END = PRE_PLAYER + "notification/on_mid_ad_play_end";
    String ON_AFTER_AD_PLAY_END = PRE_PLAYER + "notification/on_after_ad_play_end";
    String ON_PLAYER_COMPLETION = PRE_PLAYER + "notification/on_player_completion";

    /**
     * Quality keys end in on_change_quality, on_notify_change_video_quality,
     * on_quality_change_success and, for failure, on_quality_smooth_change_fail, whose segment
     * does not match its constant name.
     */
    String ON_CHANGE_VIDEO_QUALITY = PRE_PLAYER + "notification/on_change_quality";

    String ON_NOTIFY_CHANGE_VIDEO_QUALITY = PRE_PLAYER + "notification/on_notify_change_video_quality";

    String ON_VIDEO_QUALITY_CHANGE_SUCCESS = PRE_PLAYER + "notification/on_quality_change_success";

    String ON_VIDEO_QUALITY_CHANGE_FAILED = PRE_PLAYER + "notification/on_quality_smooth_change_fail";

    /**
     * Segments starting with notify_ rather than on_, here and in the visibility keys below, still
     * sit under the notification path.
     */
    String ON_CHANGE_VIDEO_ORIENTATION = PRE_PLAYER + "notification/notify_change_video_orientation";

    String ON_PLAYER_ERROR = PRE_PLAYER + "notification/on_player_error";

    String ON_PLAYER_INFO = PRE_PLAYER + "notification/on_player_info";

    String ON_SUBTITLE_UPDATE = PRE_PLAYER + "notification/on_subtitle_update";

    String ON_PLAYER_PREPARING = PRE_PLAYER + "notification/on_player_preparing";
    String ON_PLAYER_START = PRE_PLAYER + "notification/on_player_start";
    String ON_PLAYER_SEEK_COMPLETE = PRE_PLAYER + "notification/on_player_seek_complete";
    String ON_PLAYER_COVER_CLICK = PRE_PLAYER + "notification/on_player_cover_click";

    String ON_SCREEN_LOCK_VISIBILITY_CHANGE = PRE_PLAYER + "notification/notify_screen_lock_show_change";

    String ON_CONTROL_TOP_VISIBILITY_CHANGE = PRE_PLAYER + "notification/notify_control_top_show_change";

    String ON_CONTROL_BOTTOM_VISIBILITY_CHANGE = PRE_PLAYER + "notification/notify_control_bottom_show_change";

    String ON_CONTROL_VISIBILITY_CHANGE = PRE_PLAYER + "notification/notify_control_show_change";

    String ON_VIDEO_FRAME_DROP = PRE_PLAYER + "notification/on_drop_video_frames";

    String ON_PLAYER_SPEED_CHANGE = PRE_PLAYER + "notification/on_player_speed_change";

    String ON_PLAYER_BUFFER_VIEW_SHOW = PRE_PLAYER + "notification/on_player_buffer_view_show";
    String ON_PLAYER_BUFFER_VIEW_HIDE = PRE_PLAYER + "notification/on_player_buffer_view_hide";

    String ON_PLAYER_REAL_VIDEO_START = PRE_PLAYER + "notification/on_real_video_start";

    String ON_SCREEN_SHARE_VISIBILITY_CHANGE = PRE_PLAYER + "notification/notify_screen_share_show_change";
    String ON_CHANGE_VIDEO_CUT_MODE = PRE_PLAYER + "notification/notify_change_video_cut_mode";

    /**
     * Seek start, changed and stop form a set of three keys, separate from ON_PLAYER_SEEK_TO and
     * ON_PLAYER_SEEK_COMPLETE.
     */
    String ON_SEEK_START = PRE_PLAYER + "notification/on_seek_start";
    String ON_SEEK_CHANGED = PRE_PLAYER + "notification/on_seek_changed";
    String ON_SEEK_STOP = PRE_PLAYER + "notification/on_seek_stop";

    String ON_SUBTITLE_SWITCH_CHANGED = PRE_PLAYER + "notification/on_subtitle_switch_changed";
    String ON_SCREEN_SHOT_PROGRESS_UPDATE = PRE_PLAYER + "notification/on_screenshot_progress_update";
    String ON_SCREEN_SHOT_FINISHED = PRE_PLAYER + "notification/on_screenshot_finished";
    String ON_SCREEN_SHOT_ERROR = PRE_PLAYER + "notification/on_screenshot_error";

    /**
     * Plugin keys for creation begin, each created plugin, creation finish, enable and disable,
     * all under the notification path.
     */
    String ON_PLUGINS_CREATE_BEGIN = PRE_PLAYER + "notification/on_plugins_create_begin";
    String ON_PLUGIN_CREATED = PRE_PLAYER + "notification/on_plugin_created";
    String ON_PLUGINS_CREATE_FINISH = PRE_PLAYER + "notification/on_plugins_create_finish";
    String ON_PLUGIN_ENABLE = PRE_PLAYER + "notification/on_plugin_enable";
    String ON_PLUGIN_DISABLE = PRE_PLAYER + "notification/on_plugin_disable";

    String ON_CURRENT_POSITION_CHANGE = PRE_PLAYER + "notification/on_current_position_change";
}
