package com.youku.phone.phenix;

import android.text.TextUtils;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Each constant pairs a business name with a numeric id; the name and the id-based tag go into the
 * strategy config.
 */
public enum PhenixConfig {
    //各个模块可以自行定义枚举值
    HOME_PAGE("HomePage", 101),//首页
    DETAIL_PAGE("DetailPage", 102),//普通剧集详情页
    VIP_PAGE("VipPage", 103),//付费会员详情页
    PLANET_PAGE("PlanetPage", 104),//星球
    CHANNEL_PAGE("ChannelPage", 105),//频道页
    HOT_SPOT_PAGE("HotSpotPage", 106),//热点
    LAIFENG_PAGE("LaiFengPage", 107),//来疯页
    Comment_PAGE("CommentPage", 108), //评论列表
    PLAYER("Player", 109),//播放器
    AD("Ad", 110),//广告
    SEARCH("Search", 111),//搜索页
    UPASSWORD("UPassWord", 112),//U码
    CHILD("Child", 113),
    STAGE_PHOTO_DRAWER("StagePhotoDrawer", 114),//舞台照帖子
    LIVE("live", 115); //直播

    private final String bizName;
    private final int bizId;

    private PhenixConfig(String bizName, int value) {
        this.bizName = bizName;
        this.bizId = value;
    }

    /**
     * 创建业务配置项，不带调度策略名
     *
     * @param configEnum 对应上面定义的枚举类
     * @return image strategy config
     */
    public static ImageStrategyConfig createConfig(PhenixConfig configEnum) {
        // An empty scheduler adds no "_sp:" suffix, so the tag is just the bizId.
        return createConfig(configEnum, "");
    }

    /**
     * 创建业务配置项，以 bizId 为标识，可附带调度策略名
     *
     * @param configEnum 对应上面定义的枚举类
     * @param scheduler  调度策略的名字，非空时以 "_sp:" 拼接在 bizId 后
     * @return image strategy config
     */
    public static ImageStrategyConfig createConfig(PhenixConfig configEnum, String scheduler) {
        // Example: HOME_PAGE with scheduler "fast" gives tag "101_sp:fast"; with null or "" it
        // gives "101".
        StringBuilder tag = new StringBuilder();
        tag.append(String.valueOf(configEnum.bizId));
        if (!TextUtils.isEmpty(scheduler)) {
            tag.append("_sp:").append(scheduler);
        }
        return ImageStrategyConfig.newBuilderWithName(configEnum.bizName, tag.toString()).build();
    }
}
