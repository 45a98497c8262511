package com.youku.danmaku.interact.model;

import com.youku.danmaku.interact.dao.QAInteractList;

import java.util.List;

/**
 * 获取到 QA 列表后的回调
 */
public interface LoadQAListCallback{

    /**
     * 加载完成通知
     *
     * @param qaList 加载到的 QA 信息列表
     */
    void onListLoaded(List<QAInteractList.PosObject> qaList);

}
