/*
 * Static helpers that apply the open and close activity transition animations and load an
 * animation resource. activityOpen and activityClose cast the context to Activity, so they must be
 * given one, while obtain returns null for a null context instead of loading.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.youku.pad.R;

public class YoukuAnimation {

    /**
     * 调用 overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit) 实现无闪屏跳转Activity动画
     */
    public static void activityOpen(Context context){
        ((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * 调用 overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit) 实现无闪屏关闭Activity动画
     */
    public static void activityClose(Context context){
        ((Activity)context).overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * 获取动画 view.startAnimation(animation)
     * @param animation R.anim 下自定义的动画
     * */
    public static Animation obtain(Context context,int animation){
        return context==null ? null:AnimationUtils.loadAnimation(context, animation);
    }
}
