/*
 * Shows a circular avatar as a stage entry point, with two concentric rings that pulse one after
 * the other. initView creates the image and a separate touch view. bindPluginView then loads the
 * icon, places it and an optional click area from the stage path, and adds both ring views sized
 * from the icon's bounds. When the enter animation ends the inner ring animates at once, and a
 * main-thread handler message starts the outer ring 200 ms later; exit and rebinding clear both
 * animations.
 */
package com.youku.vic.interaction.plugins.starcall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.us.baseframework.util.DisplayUtils;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICStagePathVO;

public class VICStarCallEntryPlugin extends VICPlugin implements Handler.Callback {

    private TUrlImageView mImageView;
    private View touchView;
    /**
     * Icon bounds returned when placing the image; ring radii and center are derived from it.
     */
    private Rect mIconRect;
    private VICCycleView mInnerCycleView;
    private VICCycleView mExCycleView;
    /**
     * Message code for the delayed start of the outer ring.
     */
    private static final int ANIMATION_DELAY = 0x1111;
    private int mDelayMs = 200;
    /**
     * Bound to the main looper with this class as callback, so handleMessage and the animation it
     * starts run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private String mIconUrl = "";

    public VICStarCallEntryPlugin(Context c) {
        super(c);
    }

    @Override
    public void load() {
        super.load();
        // Any exception, such as from a missing adapter or video info, is printed and swallowed so
        // tracking does not interrupt loading.
        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            // Played time divided by 1000 as a float, so 12500 becomes "12.5".
            String sec = "" + VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f;
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--EntryPlugin--post PV--time: " + sec + ", enterTime is " + enterTime);
            VICTrackUtils.trackVicPluginExposure(vid, showId, sec, enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--EntryPlugin--initView");
        // Plain view used as the click area only when the stage path defines a separate response
        // position.
        touchView = new View(context);
        mImageView = new TUrlImageView(context);
        // 设置phenix原生属性
        mImageView.setPhenixOptions(new PhenixOptions().bitmapProcessors(new CropCircleBitmapProcessor(20f, Color.WHITE)));
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default avatar serves as placeholder, error image and fallback for an empty URL.
        mImageView.setPlaceHoldImageResId(R.drawable.vic_default_avatar);
        mImageView.setErrorImageResId(R.drawable.vic_default_avatar);
    }

    @Override
    public void enterAnimEnd() {
        startFirstAnimation();
    }

    @Override
    public void exitAnimEnd() {
        clearAnimation();
    }

    @Override
    public void bindPluginView() {
        // Stops any pulse left from an earlier bind before new ring views are created.
        clearAnimation();
        try {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--EntryPlugin--bindPlugin");
            VICStagePathVO vicStagePathVO = scriptStageVO.getPath();
            mIconUrl = scriptStageVO.getImgUrl();
            if (!TextUtils.isEmpty(mIconUrl)) {
                mImageView.setImageUrl(mIconUrl);
            } else {
                mImageView.setImageResource(R.drawable.vic_default_avatar);
            }

            //画头像边界位置
            mIconRect = transformPosBindView(mImageView, vicStagePathVO.getInitialPosition(), true);

            // With a response position, clicks come from the touch view placed there; otherwise
            // the icon itself takes the click.
            if (vicStagePathVO.getHasResponsePosition()) {
                touchView.setOnClickListener(doPluginClick);
                transformPosBindView(touchView, vicStagePathVO.getResponsePosition(), false);
            } else {
                mImageView.setOnClickListener(doPluginClick);
            }
            // Must follow the placement above because the rings read mIconRect.
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将水波圈定位到头像中心
     */
    private void refreshView() {

        // 绘制内层圆圈
        int r1 = (int) (mIconRect.width() * 1.125) / 2;
        // r1 is the icon width times 1.125, truncated and halved: an 80 px icon gives 90 / 2 = 45,
        // five pixels beyond the icon's 40 px radius.
        float w1 = DisplayUtils.dip2px(context, 1.5f);
        Point p1 = new Point(mIconRect.centerX(), mIconRect.centerY());
        mInnerCycleView = new VICCycleView(context, r1, w1, p1);
        // A plain View with WRAP_CONTENT takes the size its parent offers, so the center from
        // mIconRect is drawn in the parent's coordinates.
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addContainerView(mInnerCycleView, innerParams);
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---EntryPlugin--inner cycle radius is " + r1 + ", strokeWidth is " + w1 + ", center is " + p1.x + "," + p1.y);

        // 绘制外层圆圈
        int r2 = (int) (mIconRect.width() * 1.375) / 2;
        // r2 uses 1.375: the same 80 px icon gives 110 / 2 = 55, ten pixels beyond the inner ring,
        // with a thinner 1 dp stroke.
        float w2 = DisplayUtils.dip2px(context, 1f);
        mExCycleView = new VICCycleView(context, r2, w2, p1);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addContainerView(mExCycleView, params1);
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---EntryPlugin--ex cycle radius is " + r2 + ", strokeWidth is " + w2 + ", center is " + p1.x + "," + p1.y);

    }

    /**
     * Needs the ring views created by bindPluginView; both rings use the same animation resource,
     * and the outer one starts mDelayMs later so the pulses are staggered.
     */
    private void startFirstAnimation() {
        Animation exCircleAnim = AnimationUtils.loadAnimation(context, R.anim.star_call_ex_circle_anim);
        mInnerCycleView.startAnimation(exCircleAnim);

        Message msg = new Message();
        msg.what = ANIMATION_DELAY;
        mHandler.sendMessageDelayed(msg, mDelayMs);
    }

    private void startSecondAnimation() {
        Animation exCircleAnim = AnimationUtils.loadAnimation(context, R.anim.star_call_ex_circle_anim);
        mExCycleView.startAnimation(exCircleAnim);
    }

    /**
     * Null checks cover exit or the first bind running before any ring view exists.
     */
    private void clearAnimation(){
        if (mInnerCycleView != null) {
            mInnerCycleView.clearAnimation();
        }
        if (mExCycleView != null) {
            mExCycleView.clearAnimation();
        }
    }

    /**
     * Reports a click with the same video id, show id, played seconds, enter time and plugin name
     * as the exposure in load.
     */
    @Override
    public void doActivateStage(View view) {
        super.doActivateStage(view);
        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            String sec = "" + VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f;
            VICTrackUtils.trackVicPluginClick(vid, showId, sec, enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ANIMATION_DELAY:
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---EntryPlugin--ANIMATION_DELAY msg");
                startSecondAnimation();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which is not overridden
        // here.
        return false;
    }

}
