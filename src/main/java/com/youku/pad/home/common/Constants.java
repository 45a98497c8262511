/*
 * Shared keys for the pad home pages: link scheme parts, API names, card ids, event action names,
 * bundle parameter keys, view type names, template types and JSON field names. As interface fields
 * they are implicitly public static final. Code compares them by exact value, so changing a value
 * changes what matches at every place that uses it.
 */
package com.youku.pad.home.common;

public interface Constants {

    String ACTION_CHANGE_TAB = "com.youku.action.CHANGE_TAB";

    /**
     * Parts of the youkuhd link: the scheme, host names, page names and query parameter names.
     */
    String SCHEMA_YOUKU_PAD = "youkuhd";
    String HOST_VIDEO_PLAYER = "video";
    String HOST_WEB = "web";
    String HOST_CMS = "cms";
    String HOST_HUB = "hub";
    String PAGE_WEB = "open";
    String PAGE_SEARCH = "search";
    String PAGE_CUBE_SCG = "cube_scg";
    String PAGE_VIDEO_PLAYER = "video_player";
    String PAGE_RANK = "rank";
    String PAGE_SUB_CHANNEL = "sub_channel";
    /**
     * KEY_PARAM and SCHEMA_PARAM_PARAM both hold "param", so either one matches the same key.
     */
    String KEY_PARAM = "param";
    String SCHEMA_PARAM_URL = "url";
    String SCHEMA_PARAM_PARAM = "param";
    String SCHEMA_PARAM_ITEM_ID = "item_id";
    String SCHEMA_PARAM_SCG_ID = "scg_id";
    String SCHEMA_PARAM_IS_HALF = "isHalf";
    String SCHEMA_PARAM_SID = "sid";
    String SCHEMA_PARAM_VID = "vid";
    String SCHEMA_PARAM_PLAY_LIST_ID = "playlist_id";

    /**
     * HomeSubChannelFragment compares a card's Hs value with these two names. A match on the home
     * load name loads more tabs, and a match on the items load name loads more items.
     */
    String API_HAIBAO_HOME_LOAD = "mtop.youku.haibao.home.load";
    String API_HAIBAO_ITEMS_LOAD = "mtop.youku.haibao.items.load";

    /**
     * Card ids. The sub-channel item card id names the card that item load-more in
     * HomeSubChannelFragment fills with new items.
     */
    String KEY_ID_SCG_DETAIL_CARD = "scg_detail_item_card";
    String KEY_ID_SUB_CHANNEL_ITEM_CARD = "sub_channel_item_card";
    String KEY_ID_MOVIE_RANK_TOP_THREE_CARD = "movie_rank_top_three_item_card";
    String KEY_ID_MOVIE_RANK_OTHER_CARD = "movie_rank_other_item_card";
    String KEY_ID_SCG_DETAIL_CARD_LOAD_MORE = "scg_detail_card_load_more_id";

    String KEY_ACTION = "action";
    String KEY_CHANGE_TEXT = "changeText";
    String KEY_ITEM_DATA = "itemData";

    /**
     * KEY_FILTER is the map key under which the joined filter string goes to the presenter.
     * KEY_ACTION_SUB_CHANNEL_FILTER is both the type the bus handler is registered for and the
     * event type filterPage checks. KEY_FILTER_TYPE and KEY_FILTER_VALUE are read from the event
     * args.
     */
    String KEY_FILTER = "filter";
    String KEY_ACTION_SUB_CHANNEL_FILTER = "SUB_CHANNEL_FILTER";
    String KEY_FILTER_NAME = "filterName";
    String KEY_FILTER_TYPE = "filterType";
    String KEY_FILTER_VALUE = "filterValue";
    String KEY_HAS_NEXT = "hasNext";

    String KEY_TYPE = "type";
    String KEY_TYPE_LIST = "LIST";
    String KEY_TYPE_FILTER = "FILTER";
    int ANALYTICS_EXPOSURE_ID = 2201;

    /**
     * Bundle keys read in HomeSubChannelFragment.onCreate. When a key is absent, it falls back to
     * 0, an empty title, or its default page name and spm.
     */
    String KEY_CHANNEL_ID = "channelId";
    String KEY_PARENT_CHANNEL_ID = "parentChannelId";
    String KEY_PARENT_CHANNEL_TITLE = "parentChannelTitle";
    String KEY_NEXT_PAGE_NAME = "nextPageName";
    String KEY_NEXT_PAGE_SPM = "nextPageSpm";

    /**
     * View type names. Each is a distinct string, so a lookup by one of them can match only its
     * own view.
     */
    String KEY_TYPE_PAD_BASE_TANGRAM_VIEW = "padBaseTangramView";
    String KEY_TYPE_BANNER_TANGRAM_VIEW = "bannerTangramView";
    String KEY_TYPE_BANNER_KEYWORD_TANGRAM_VIEW = "bannerKeywordTangramView";
    String KEY_TYPE_AD_A_TANGRAM_VIEW = "padAdATangramView";
    String KEY_TYPE_AD_B_TANGRAM_VIEW = "padAdBTangramView";
    String KEY_TYPE_PAD_RANK_A_TANGRAM_VIEW = "padRankTypeATangramView";
    String KEY_TYPE_PAD_SCG_SCROLL_TANGRAM_VIEW = "padRankScgScrollTangramView";
    String KEY_TYPE_HEAD_TANGRAM_VIEW = "headTangramView";
    String KEY_TYPE_PAD_GUESS_LIKE_TANGRAM_VIEW = "padGuessLikeTangramView";
    String KEY_TYPE_PAD_SELECTED_THEME_TANGRAM_VIEW = "padSelectedThemeTangramView";
    String KEY_TYPE_PAD_BASE_VERTICAL_TANGRAM_VIEW = "padBaseVerticalTangramView";
    String KEY_TYPE_PAD_RANK_MOVIE_TOP_TANGRAM_VIEW = "padRankMovieTopTangramView";
    String KEY_TYPE_PAD_VERTICAL_SCROLL_HEAD_TANGRAM_VIEW = "padVerticalScrollHeadTangramView";
    String KEY_TYPE_PAD_SUB_CHANNEL_FILTER_TANGRAM_VIEW = "padSubChannelFilterTangramView";

    /**
     * Template type strings are matched as written. For the vertical scroll type that is
     * "PAD_VETICAL_SCROLL", which differs from the constant's name.
     */
    String KEY_TYPE_PAD_BASE_A = "PAD_BASE_A";
    String KEY_TYPE_PAD_BASE_B = "PAD_BASE_B";
    String KEY_TYPE_PAD_BANNER_A = "PAD_BANNER_A";
    String KEY_TYPE_PAD_BANNER_B = "PAD_BANNER_B";
    String KEY_TYPE_PAD_BANNER_C = "PAD_BANNER_C";
    String KEY_TYPE_PAD_BANNER_D = "PAD_BANNER_D";
    String KEY_TYPE_PAD_BANNER_E = "PAD_BANNER_E";
    String KEY_TYPE_PAD_BASE_D = "PAD_BASE_D";
    String KEY_TYPE_PAD_BASE_E = "PAD_BASE_E";
    String KEY_TYPE_PAD_BASE_F = "PAD_BASE_F";
    String KEY_TYPE_PAD_BASE_G = "PAD_BASE_G";
    String KEY_TYPE_PAD_AD_A = "PAD_AD_A";
    String KEY_TYPE_PAD_AD_B = "PAD_AD_B";
    String KEY_TYPE_PAD_RANK_A = "PAD_RANK_A";
    String KEY_TYPE_PAD_SCG_SCROLL = "PAD_SCG_SCROLL";
    String KEY_TYPE_PAD_RANK_LIST = "PAD_RANK_LIST";
    String KEY_TYPE_PAD_GUESSULIKE_A = "PAD_GUESSULIKE_A";
    String KEY_TYPE_PAD_SELECTED_THEME = "PAD_SELECTED_THEME";
    String KEY_TYPE_PAD_MOVIE_RANK = "PAD_MOVIE_RANK";
    String KEY_TYPE_PAD_VERTICAL_SCROLL = "PAD_VETICAL_SCROLL";

    /**
     * JSON key strings. Each value is the exact text that is looked up, so a change in case or
     * spelling stops the match.
     */
    String KEY_TEMPLATE = "template";
    String KEY_COMPONENTS = "components";
    String KEY_MODULE_RESULT = "moduleResult";
    String KEY_ITEM_RESULT = "itemResult";
    String KEY_DATA = "data";
    String KEY_EXTRA = "extra";
    String KEY_SEARCH_KEY = "searchKey";
    String KEY_IS_CHECKED = "isChecked";

    String KEY_POSITION = "position";
    String KEY_TAG = "tag";
    String KEY_MARK = "mark";
    String KEY_MARK_TYPE = "markType";
    String KEY_MARK_STYLE = "markStyle";
    String KEY_TITLE = "title";
    String KEY_SUB_TITLE = "subtitle";
    String KEY_SUB_TITLE_TYPE = "subtitleType";
    String KEY_SUMMARY = "summary";
    String KEY_SUMMARY_TYPE = "summaryType";
    String KEY_IMG = "img";
    String KEY_RATIO_WIDTH = "ratioWidth";
    String KEY_RATIO_HEIGHT = "ratioHeight";
    String KEY_PROPERTY = "property";
    String KEY_CONTENTS = "contents";
    String KEY_ITEM = "item";
    String KEY_VIDEO_ID = "videoId";
    String KEY_ITEM_ID = "itemId";
    String KEY_REPORT_EXTEND = "reportExtend";
    String KEY_REPORT_TRACK_INFO = "trackInfo";
    String KEY_REPORT_ARG = "arg1";
    String KEY_REPORT_PAGE_NAME = "pageName";
    String KEY_REPORT_SPM = "spm";
    String KEY_REPORT_SCM = "scm";
    String KEY_REPORT_UT_PARAM = "utParam";
    String KEY_COMPONENT_ID = "componentId";
    String KEY_BUSINESS_KEY = "businessKey";
    String KEY_ENTER_TEXT = "enterText";
    String KEY_CHANNEL = "channel";
    String KEY_CHANNEL_TITLE = "channelTitle";
    String KEY_RANK_NAMES = "rankNames";
    String KEY_ICON = "icon";
    String KEY_DESC = "desc";
    String KEY_VALUE = "value";
    String KEY_PARENT_CHANNEL = "parentChannel";
    String KEY_CHANNEL_KEY = "channelKey";
    String KEY_PARENT_CHANNEL_KEY = "parentChannelKey";
    String KEY_KEY_WORDS = "keyWords";
    String KEY_MOVE_INFO = "movieInfo";
    String KEY_CHANNELS = "channels";
    String KEY_TEXT = "text";
    String KEY_IMAGES = "images";
    String KEY_MODULES = "modules";
    String KEY_MODEL = "model";
    String KEY_IS_FIRST_TAB = "isFirstTab";
    String KEY_IS_HIDDEN_HEADER = "isHiddenHeader";

    /**
     * Action value strings. They must differ from one another so that a comparison can single out
     * one action.
     */
    String KEY_ACTION_CHANGE_COMPONENT_ITEM = "CHANGE_COMPONENT_ITEM";

    String KEY_ACTION_JUMP_TO_CHANNEL = "JUMP_TO_CHANNEL";

    String KEY_ACTION_JUMP_TO_PLAY_LIST = "JUMP_TO_PLAY_LIST";

    String KEY_ACTION_JUMP_TO_USER = "JUMP_TO_USER";

    String KEY_ACTION_JUMP_TO_VIDEO = "JUMP_TO_VIDEO";

    String KEY_ACTION_JUMP_TO_SHOW = "JUMP_TO_SHOW";

    String KEY_ACTION_JUMP_TO_URL = "JUMP_TO_URL";

    String KEY_ACTION_JUMP_TO_SCG = "JUMP_TO_SCG";

    String KEY_ACTION_JUMP_TO_SUB_CHANNEL = "JUMP_TO_SUB_CHANNEL";


    /**
     * Holds digits as a String, so it matches only string values, not ints.
     */
    String TYPE_GRID_COMPACT = "1026";
    String KEY_ACTION_JUMP_TO_RANK_PAGE = "JUMP_TO_RANK_PAGE";

}
