package com.youku.service.share;

import com.youku.phone.detail.data.DetailVideoInfo;
import java.util.Map;

public interface IShareDataDetailSource {
    String getDetailVideoImg();

    String getVideoInfoVideoId();

    String getVideoInfoPlayListId();

    DetailVideoInfo getDetailVideoInfoBean();

    boolean isShowDetailSourceShareIntro();

    String getNeedRelpaceShareIntro();

    String getShareSeriesTitle();

    boolean isUgcShareType();

    boolean isEmptyShareType();

    String getHuatiNameStr();

    boolean isCollectionType();

    String getCollectionTitle();

    String getWeiboVideoTopic();

    String getWeiboVideoId();

    Map<String, Boolean> getWeiboCheck();

    boolean isVartetyMany();
}
