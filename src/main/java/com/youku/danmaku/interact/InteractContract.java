/*
 * Pairs a view that can be shown, hidden and asked whether it is showing with a presenter that
 * reacts to playback position, to closing and to icon clicks. The view gets its presenter through
 * BaseView, and the presenter loads the interaction list through a callback.
 */
package com.youku.danmaku.interact;

import com.youku.danmaku.base.BasePresenter;
import com.youku.danmaku.base.BaseView;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.interact.model.LoadQAListCallback;

public interface InteractContract {

    interface InteractView extends BaseView<Presenter> {

        /**
         * 显示View
         */
        void showView();
        /**
         * 隐藏View
         */
        void hideView();
        /**
         * 是否已经显示
         */
        boolean isActived();

    }

    interface Presenter extends BasePresenter {

        /**
         * 进度变化监听
         */
        void onPositionChanged(int pos);

        /**
         * 关闭交互消息
         */
        void closeInterAct(QAInteractList.PosObject posObject);

        /**
         * posObject incon 点击事件
         * @param posObject
         */
        void onPosObjectClick(QAInteractList.PosObject posObject);

        /**
         * Returns nothing: the loaded list reaches the caller only through the callback it passes
         * in.
         */
        void getInteractModels(LoadQAListCallback interactListCallback);

    }
}
