/*
 * Keeps the most recent hot word list in one lazily created shared instance. requestHotWords
 * empties the list, sends a request through a new HowWordsRequestHelper that carries the stored
 * base context, and on success stores the returned list and passes it to the caller's listener. A
 * failure leaves the list empty and does not notify the caller. reset only replaces the base
 * context.
 */
package com.youku.danmaku.model;

import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.requesthelper.HowWordsRequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点词汇
 */
public class HotWordsModel extends BaseDanmakuModel {
    private List<String> hotWords = new ArrayList<>();

    private static HotWordsModel instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static HotWordsModel getInstance() {
        if (instance == null) {
            instance = new HotWordsModel();
        }
        return instance;
    }

    public void requestHotWords(final HowWordsRequestHelper.IGetHotWordsListener onGetHotWordsListener) {
        // Emptied before the request, so getHotWords returns an empty list until a success
        // arrives.
        hotWords = new ArrayList<>();
        HowWordsRequestHelper howWordsRequestHelper = new HowWordsRequestHelper();
        // Passes whatever setBaseContext or reset last stored, which is null if neither has run.
        howWordsRequestHelper.setBaseContext(mBaseContext);
        HowWordsRequestHelper.IGetHotWordsListener getHowWordsListener = new HowWordsRequestHelper.IGetHotWordsListener() {

            @Override
            public void onSuccess(List<String> list) {
                hotWords = list;
                // A null list from the helper is still stored, but the caller's listener is not
                // called.
                if (onGetHotWordsListener != null && hotWords != null) {
                    onGetHotWordsListener.onSuccess(hotWords);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        };
        howWordsRequestHelper.requestHotWords(getHowWordsListener);
    }

    public List<String> getHotWords() {
        return this.hotWords;
    }

    public void clear() {
        hotWords = new ArrayList<>();
    }

    @Override
    public void release() {

    }

    private DanmakuBaseContext mBaseContext;

    public void setBaseContext(DanmakuBaseContext baseContext) {
        this.mBaseContext = baseContext;
    }

    @Override
    public void reset(DanmakuBaseContext mBaseContext) {
        setBaseContext(mBaseContext);
    }
}
