/*
 * Declares what a detail-page card must provide: its View, a Handler setter, refresh, onDestroy
 * and onResume, along with shared constants. The int constants fall mostly into a CARD_TYPE_*
 * family and a MSG_* family, and ACTION_CACHE_CHANGED is the one string label. Many full-page card
 * codes are the base code times 100, such as CARD_TYPE_PAST 39 and CARD_TYPE_PAST_FULL 3900, or
 * CARD_TYPE_RELATED 41 and CARD_TYPE_RELATED_FULL 4100.
 */
package com.youku.phone.detail.card;

import android.os.Handler;
import android.view.View;

/**
 * Being an interface, its fields are implicitly public static final and its methods abstract, so
 * the written modifiers change nothing; an implementing class must supply all five methods.
 */
public interface ICard {

	/**
	 * Counting the declarations above and below, every integer from 1 to 59 names exactly one
	 * CARD_TYPE_* constant, so reusing any of them would give two card types the same code.
	 */
	public static final int CARD_TYPE_GAME = 6;

	/**
	 * 订阅
	 */
	public static final int CARD_TYPE_SUBSCRIBE = 5;

	/**
	 * 内容卡片（美女，男神等）
	 */
	public static final int CARD_TYPE_CONTENT = 14;

	/**
	 * 功能卡片（分享到body）
	 */
	public static final int CARD_TYPE_FUNCTION = 13;

	/**
	 * 互动卡片(评论)
	 */
	public static final int CARD_TYPE_INTERACTION = 9;

	/**
	 * 广告卡片
	 */
	public static final int CARD_TYPE_AD = 12;

	/**
	 * 引导卡片
	 */
	public static final int CARD_TYPE_GUIDE = 11;
	
	/**
	 * H5
	 */
	public static final int CARD_TYPE_H5_FULL = 1100;
	
	/**
	 * banner
	 */
	public static final int CARD_TYPE_BANNER = 1;
	
	/**
	 * 视频卡片
	 */
	public static final int CARD_TYPE_VIDEO_DETAIL = 2;
	
	/**
	 * 剧集卡片
	 */
	public static final int CARD_TYPE_SERIES = 3;
	
	/**
	 * 评论卡片
	 */
	public static final int CARD_TYPE_COMMENT = 4;
	
	/**
	 * 关联视频卡片
	 */
	public static final int CARD_TYPE_RELATED_VIDEO = 7;
	
	/**
	 * 相关专辑卡片
	 */
	public static final int CARD_TYPE_RELATED_PART = 8;
	
	/**
	 * 相关专辑卡片单列
	 */
	public static final int CARD_TYPE_NEW_RELATED_PART = 17;
	
	/**
	 * 带分享滑动卡片
	 */
	public static final int CARD_TYPE_SIDESLIPCONTENT = 16;
	
	/**
	 * The codes 15 to 59 continue here, apart from 16 and 17 declared above and 20, 27, 28 and 29
	 * declared further down.
	 */
	public static final int CARD_TYPE_COLLECTION = 15;
	
	public static final int CARD_TYPE_SEARCH_RELATED_VIDEO = 18;
	
	public static final int CARD_TYPE_STAR = 19;
	
	public static final int CARD_TYPE_FAN_QUAN_FULL = 21;
	
	public static final int CARD_TYPE_CONTINUE_PLAY = 22;
	
	public static final int CARD_TYPE_SCG = 23;
	
	public static final int CARD_TYPE_HALF_SCREEN_CARD = 24;
	
	public static final int CARD_TYPE_HALF_SCREEN_SECOND_CARD = 25;
	
	public static final int CARD_TYPE_HIGHLIGHTS = 26;
	
	public static final int CARD_TYPE_SHOW_CIRCLE = 30;
	
	public static final int CARD_TYPE_KIDSTAR_ITEM = 31;
	
	public static final int CARD_TYPE_KIDBRAND_ITEM = 32;
	
	public static final int CARD_TYPE_TMALL_BANNER = 33;
	
	public static final int CARD_TYPE_COMMENT_BOTTOM = 34;
	
	public static final int CARD_TYPE_COMMENT_LOADING = 35;
	
	public static final int CARD_TYPE_COMMENT_EDIT_ITEM = 36;
	
	public static final int CARD_TYPE_LIVE_SUBSCRIBE = 37;
	
	public static final int CARD_TYPE_FEED = 38;
	
	public static final int CARD_TYPE_PAST = 39;
	
	public static final int CARD_TYPE_FOCUS = 40;
	
	public static final int CARD_TYPE_RELATED = 41;
	
	public static final int CARD_TYPE_SHOW_NO_STOP = 42;
	
	public static final int CARD_TYPE_STAR_FACE = 43;
	
	public static final int CARD_TYPE_DETAIL_RELATEDBROAD = 44;
	
	public static final int CARD_TYPE_DETAIL_MOVIESTAR = 45;
	
	public static final int CARD_TYPE_DETAIL_VARIETYSTAR = 46;
	
	public static final int CARD_TYPE_DETAIL_DOUBLE_BANNER = 47;
	
	public static final int CARD_TYPE_DETAIL_MOVIE_SERIES = 48;
	
	public static final int CARD_TYPE_PLANET_COMMENT = 49;
	
	public static final int CARD_TYPE_PLANET_COMMENT_EDIT_ITEM = 50;
	
	public static final int CARD_TYPE_DETAIL_TOPIC_CUBE = 51;
	
	public static final int CARD_TYPE_FOUR_BANNER_ITEM = 52;
	
	public static final int CARD_TYPE_PLANET_COMMENT_FEED = 53;
	
	public static final int CARD_TYPE_PLANET_BOTTOM_COMMENT_BAR = 54;
	
	public static final int CARD_TYPE_XSTRONG = 55;
	
	public static final int CARD_TYPE_CARRY = 56;
	
	public static final int CARD_TYPE_SMALL_VIDEO_CUT = 57;
	
	public static final int CARD_TYPE_NEW_FEED = 58;
	
	public static final int CARD_TYPE_SCORE = 59;
	
	/**
	 * 3000 and 4900 follow the times-100 pattern of CARD_TYPE_SHOW_CIRCLE 30 and
	 * CARD_TYPE_PLANET_COMMENT 49.
	 */
	public static final int CARD_TYPE_COMMENT_ITEM = 3000;
	
	public static final int CARD_TYPE_PLANET_COMMENT_ITEM = 4900;
	
	// 卡片类型下面为一级详情页卡片类型
	/**
	 * 一级详情满屏版块视频剧集
	 */
	public static final int CARD_TYPE_SERIES_FULL_V5 = 300;
	
	/**
	 * 303 sits beside CARD_TYPE_SERIES_FULL_V5 300, like CARD_TYPE_NEW_RELATED_VIDEO_FULL 707
	 * beside 700, outside the times-100 pattern.
	 */
	public static final int CARD_TYPE_SERIES_CACHE_V5 = 303;
	
	/**
	 * 一级详情满屏版块视频
	 */
	public static final int CARD_TYPE_VIDEO_DETAIL_FULL_V5 = 200;
	
	/**
	 * 一级详情相关视频卡片
	 */
	public static final int CARD_TYPE_RELATED_VIDEO_FULL = 700;
	
	/**
	 * 一级详情相关视频卡片新
	 */
	public static final int CARD_TYPE_NEW_RELATED_VIDEO_FULL = 707;
	
	/**
	 * 一级详情猜你喜欢卡片
	 */
	public static final int CARD_TYPE_RELATED_FULL = 4100;
	
	/**
	 * 一级详情片头贴广告卡片
	 */
	public static final int CARD_TYPE_CARRY_FULL = 5600;
	
	/**
	 * 一级详情继续播放卡片 
	 */
	public static final int CARD_TYPE_CONTINUE_PLAY_FULL = 2200;
	
	/**
	 * 一级详情大家都在看卡片
	 */
	public static final int CARD_TYPE_FOCUS_FULL = 4000;
	
	/**
	 * 一级详情电影系列卡片
	 */
	public static final int CARD_TYPE_MOVIE_SERIES_FULL = 4800;
	
	/**
	 * 一级详情新电影明星卡片
	 */
	public static final int CARD_TYPE_NEW_MOVIE_STAR_FULL = 4500;
	
	/**
	 * 一级详情往期回顾卡片
	 */
	public static final int CARD_TYPE_PAST_FULL = 3900;
	
	/**
	 * 一级详情看过还看卡片
	 */
	public static final int CARD_TYPE_SCG_FULL = 2300;
	
	/**
	 * 一级详情单视频看过还看卡片
	 */
	public static final int CARD_TYPE_SCG_SINGLE_VIDEO_FULL = 2700;
	
	/**
	 * 一级详情单视频看过还看卡片
	 */
	public static final int CARD_TYPE_SCG_SINGLE_VIDEO_SMALL = 27;
	
	/**
	 * 一级详情左右滑动卡片新
	 */
	public static final int CARD_TYPE_SIDESLIPCONTENT_PART_FULL = 1600;
	
	/**
	 * 一级详情左右滑动卡片小版式
	 */
	public static final int CARD_TYPE_SIDESLIP_SMALL = 29;
	
	/**
	 * 一级详情左右滑动卡片
	 */
	public static final int CARD_TYPE_SIDESLIP_FULL = 2900;
	
	/**
	 * 一级详情静态图卡片
	 */
	public static final int CARD_TYPE_STILLS = 28;
	
	
	/**
	 * 内容卡片离屏缓存标签
	 */
	public static final String ACTION_CACHE_CHANGED = "cache_changed";
	
	/**
	 * 10 fills the last gap in the 1 to 14 run of base card codes.
	 */
	public static final int CARD_TYPE_VIP_RECOMMEND = 10;
	
	/**
	 * The MSG_SHOW_ALL_* and MSG_SHOW_LITTLE_* codes run from 6001 to 6014 in order; a second run,
	 * 6055 to 6063, is declared below out of numeric order.
	 */
	public static final int MSG_SHOW_ALL_DETAIL = 6001;//显示小v5一级播放页详情卡片
	
	public static final int MSG_SHOW_LITTLE_DETAIL = 6002;//显示小v5专辑版一级播放页详情卡片
	
	public static final int MSG_SHOW_ALL_SERIES = 6003;//显示小v5一级播放页剧集卡片列表
	
	public static final int MSG_SHOW_LITTLE_SERIES = 6004;
	
	public static final int MSG_SHOW_ALL_SERIES_CACHE = 6005;
	
	public static final int MSG_SHOW_ALL_RELATED_PART = 6006;
	
	public static final int MSG_SHOW_LITTLE_RELATED_PART = 6007;//专辑版一级播放页相关专辑
	
	public static final int MSG_SHOW_ALL_COMMENT = 6008;
	
	public static final int MSG_SHOW_LITTLE_COMMENT = 6009;//专辑版一级播放页评论卡片展示
	
	public static final int MSG_SHOW_MAIN_DETAIL = 6010;//用于恢复到一级详情页
	
	public static final int MSG_SHOW_ALL_RELATED_VIDEO = 6011;//相关视频卡片
	
	public static final int MSG_SHOW_ALL_SIDESLIP_PART = 6012;//左右滑动卡片
	
	public static final int MSG_SHOW_ALL_NEW_RELATED_VIDEO = 6013;//一级详情相关视频卡片新
	
	public static final int MSG_SHOW_ALL_NEW_MOVIE_STAR = 6014;//单列新电影明星卡片
	
	public static final int MSG_SHOW_ALL_H5 = 6055; //展示H5
	
	public static final int MSG_SHOW_ALL_COLLECTIONS = 6057; //展示收藏
	
	public static final int MSG_SHOW_ALL_H5_BY_PLAYER = 6056; //下载管理展示一级播放页的H5
	
	public static final int MSG_SHOW_ALL_CONTINUE_PLAY = 6060; //继续播放卡片
	
	public static final int MSG_SHOW_ALL_SCG = 6061; //看过还看
	
	public static final int MSG_SHOW_ALL_SINGLE_VIDEO_SCG = 6062; //单视频看过还看
	
	public static final int MSG_SHOW_DOU_BAN = 6063;
	
	/**
	 * 6059 and 6058 complete the 6055 to 6063 run, each value used once.
	 */
	public static final int MSG_SHOW_ALL_NEW_RELATED_PART = 6059;//单列专辑版
	
	public static final int MSG_CLOSE_ALL_COLLECTIONS = 6058; //取消展示收藏
	
	/**
	 * 9001 is the only code in the 9000s.
	 */
	public static final int MSG_ADD_CARD = 9001; //C页添加卡片通用MSG
	
	/**
	 * The refresh codes take 7004 to 7009; 7004 is declared further down among the remove codes.
	 */
	public static final int MSG_REFRESH_LITTLE_DETAIL = 7005; //C页刷新详情卡片MSG
	
	public static final int MSG_REFRESH_LITTLE_COMMENT = 7006; //C页刷新评论卡片MSG
	
	public static final int MSG_REFRESH_GUIDE_PRAISE = 7007; //C页刷新预告片点赞、点踩卡片MSG
	
	public static final int MSG_REFRESH_INTERACTION = 7008; //C页刷新互动卡片MSG
	
	public static final int MSG_REFRESH_NEW_RELATED_PART = 7009; //C页刷新新相关专辑卡片MSG
	
	/**
	 * 8001 to 8021 are each used once by the remove and show codes that follow, with 8019 declared
	 * before 8018; 8066, 8067 and 8068 lie apart from that run.
	 */
	public static final int MSG_REMOVE_RELATED_VIDEO = 8001; //C页移除相关视频卡片MSG
	
	public static final int MSG_REMOVE_RELATED_PART = 8002; //C页移除相关专辑卡片MSG
	
	public static final int MSG_REMOVE_CONTENT = 8003; //C页移除内容卡片MSG
	
	public static final int MSG_REMOVE_FUNCTION = 8004; //C页移除功能卡片MSG
	
	public static final int MSG_REMOVE_SIDESLIPCONTENT = 8005; //C页移除左右滑动卡片MSG
	
	public static final int MSG_REMOVE_NEW_RELATED_PART = 8006; //C页移除新相关专辑卡片MSG
	
	public static final int MSG_REFRESH_RELATED_PART = 7004; //C页刷新相关专辑卡片MSG
	
	public static final int MSG_REMOVE_SEARCH_RELATED_VIDEO = 8007; //C页移除搜索无相关时的内容卡片MSG
	
	public static final int MSG_REMOVE_BIGWORDS = 8008; //C页移除大W卡片MSG
	
	public static final int MSG_REMOVE_HIGHLIGHTS = 8009; //C页移除精彩分享卡片MSG
	
	public static final int MSG_REMOVE_SIDESLIP = 8066; //C页移除左右滑动卡片MSG
	
	public static final int MSG_REMOVE_STILLS = 8010; //C页移除静态图卡片MSG
	
	public static final int MSG_REMOVE_STAR = 8011; //C页移除明星卡片MSG
	
	public static final int MSG_SHOW_ALL_PAST_FULL_CARD = 8012; //C页显示所有往期回顾卡片MSG
	
	public static final int MSG_SHOW_ALL_FOCUS_FULL_CARD = 8013; //C页显示所有大家都在看卡片MSG
	
	public static final int MSG_SHOW_ALL_RELATED_FULL_CARD = 8014; //C页显示所有猜你喜欢卡片MSG
	
	public static final int MSG_REMOVE_ALL_RELATED_CARD = 8015; //C页移除所有相关卡片MSG
	
	public static final int MSG_REMOVE_ALL_FOCUS_CARD = 8016; //C页移除所有大家都在看卡片MSG
	
	public static final int MSG_REMOVE_ALL_PAST_CARD = 8017; //C页移除所有往期回顾卡片MSG
	
	public static final int MSG_REMOVE_ALL_MOVIE_SERIES_FULL_CARD = 8019; //C页移除所有电影系列卡片MSG
	
	public static final int MSG_SHOW_ALL_MOVIE_SERIES_FULL_CARD = 8018; //C页显示所有电影系列卡片MSG
	
	public static final int MSG_SHOW_ALL_CARRY_FULL_CARD = 8020; //C页显示所有片头贴广告卡片MSG
	
	public static final int MSG_REMOVE_ALL_CARRY_CARD = 8021; //C页移除所有片头贴广告卡片MSG
	
	public static final int CARD_TYPE_BIGWORDS = 20;
	
	/**
	 * 1111, 2222, 100, 101 and 5000 match none of the MSG_ runs above, and 100 and 101 match no
	 * card type code either.
	 */
	public static final int MSG_DOWNLOAD_TIPS_SHOW = 1111;
	
	public static final int MSG_DOWNLOAD_TIPS_DISMISS = 2222;
	
	public static final int HALF_CARD_RATIO = 100;	
	
	public static final int HALF_CARD_RATIO_TWO = 101;	
	
	public static final int MSG_GO_BACK = 5000;
	
	public static final int MSG_BLOCK_POPLAYER = 8067;
	
	public static final int MSG_REMOVE_BLOCK_POPLAYER = 8068;

	/**
	 * getView hands out the card's View and setHandler gives it a Handler; the interface fixes no
	 * call order between these and the methods below.
	 */
	public abstract View getView();

	public abstract void setHandler(Handler handler);

	/**
	 * refresh, onDestroy and onResume take no arguments and return nothing, so each implementing
	 * card decides what they act on.
	 */
	public abstract void refresh();

	public abstract void onDestroy();
	
	public abstract void onResume();
}
