/*
 * Draws one marker ImageView for each hot point of the current video over a seek bar. Clicking a
 * marker shows a small triangle popup and a card with the point's time and title.
 * setmPlayControlPresenter must supply the presenter and player before refreshData runs.
 * refreshData reads the points from the event bus, places markers by start time along the track,
 * then decides which markers are clickable. Clicking the card seeks by replaying a seek-bar drag
 * through the presenter and hides both popups; markers are cleared when there are no points or
 * ModeManager.isDlna is true.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.oneplayer.ModeManager;
import com.youku.pad.R;
import com.youku.player.Track;
import com.youku.player.goplay.Point;
import com.youku.player2.plugin.playcontrol.BasePlayControlPresenter;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.util.PlayerTrackUtil;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotPointView extends RelativeLayout {

    private static final String TAG = HotPointView.class.getSimpleName();

    private ArrayList<Point> points = null;//热看点集合

    private PopupWindow hotPointPopView = null;//热看点PopView
    private View hotpoint_popup_layout = null;
    private TextView hotpoint_popup_time = null;
    private TextView hotpoint_popup_txt = null;
    private ImageView hotpoint_popup_img = null;
    /**
     * Track width divided by marker width, set in refreshData; while it is 0 the clickability pass
     * is skipped.
     */
    private int NEAR_POINT_MULTIPLE = 0;//两点的缩放倍率
    private int seekbar_thumb_img_width = 0;//进度条头部小图片的宽度
    private int seekbar_thumb_img_width_half = 0;//进度条头部小图片的一半宽度
    private int hotpoint_img_width = 0;//热看点ImageView的宽度
    private int hotpoint_img_width_half = 0;//热看点ImageView的一半宽度
    private int hotpoint_popup_triangle_img_width = 0;//hotpoint_popup_triangle图片的宽度
    private int hotpoint_popup_triangle_img_height = 0;//hotpoint_popup_triangle图片的高度
    private PopupWindow trianglePopView = null;//小三角形PopView

    private Player player;
    private BasePlayControlPresenter mplayControlPresenter;

    public HotPointView(Context context) {
        super(context);
        init(context);
    }

    public HotPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Caches intrinsic drawable sizes for the position math and builds both popups once, so later
     * show calls reuse them.
     */
    private void init(Context context) {
        seekbar_thumb_img_width = getContext().getResources().getDrawable(R.drawable.player_seek_thumb).getIntrinsicWidth();
        seekbar_thumb_img_width_half = seekbar_thumb_img_width / 2;
        hotpoint_img_width = getContext().getResources().getDrawable(R.drawable.player_hotpoint_img).getIntrinsicWidth();
        hotpoint_img_width_half = hotpoint_img_width / 2;

        Drawable temp = getContext().getResources().getDrawable(R.drawable.hotpoint_popup_triangle);
        hotpoint_popup_triangle_img_width = temp.getIntrinsicWidth();
        hotpoint_popup_triangle_img_height = temp.getIntrinsicHeight();
        initTrianglePopView();
        initHotPointPopView();
    }

    public void refreshData(final PlayerSeekBar p) {

        // Track length in pixels without padding; the padding is added back when each margin is
        // computed.
        int seekbarWidth = (int) p.getTrackLength();
        points = PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()).getPoints();
        int length = points == null ? 0 : points.size();
        //没有热看点或投屏时，不显示热看点
        if (length <= 0 || (ModeManager.isDlna(mplayControlPresenter.getPlayerContext()))) {
            removeAllViews();
            return;
        }

        // Markers are rebuilt only when the player has video info; otherwise the old children
        // stay, though clickability is still updated below.
        if (player.getVideoInfo() != null) {
            removeAllViews();
            // Integer division: an 800 px track with a 20 px marker gives 40, while a track
            // narrower than one marker gives 0.
            NEAR_POINT_MULTIPLE = seekbarWidth / hotpoint_img_width;//计算进度条的热看点缩放倍率
            String message = "refreshData().seekbarWidth" + seekbarWidth + ",NEAR_POINT_MULTIPLE:" + NEAR_POINT_MULTIPLE;
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(getContext());
                // The Point is kept as the tag so click handling and the clickability pass can
                // read it back.
                imageView.setTag(points.get(i));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.player_hotpoint_img);

                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Left margin is track px * start / max + track padding - half marker width, which
                // centres the marker on its time. For example, track 800, start 30000, max 120000,
                // padding 10 and half width 10 give 200 + 10 - 10 = 200.
                params.setMargins((int) (1.0F * seekbarWidth * points.get(i).start / p.getMax())
                        + (int) p.getTrackPadding() - hotpoint_img_width_half, params.topMargin, params.rightMargin, params.bottomMargin);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DLNA mode is checked again at click time, so a marker built earlier does
                        // nothing in that mode.
                        boolean isDlna = ModeManager.isDlna(mplayControlPresenter.getPlayerContext());
                        if (isDlna) {
                            return;
                        }
                        // Showing the triangle also opens the card through showHotPointPopView.
                        showTrianglePopView(v);
                        trackClickEventWithVid("看点点击", "player.focus");
                        PlayerTrackUtil.trackHotPointClick(PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()));
                    }
                });
                addView(imageView, params);
            }
        }

        updateHotPointClickable(p);
    }

    /**
     * 初始化热看点PopView
     */
    private void initHotPointPopView() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.player_plugin_fullscreen_hotpoint_popup_view, null);
        hotpoint_popup_layout = popView.findViewById(R.id.hotpoint_popup_layout);
        hotpoint_popup_time = (TextView) popView.findViewById(R.id.hotpoint_popup_time);
        hotpoint_popup_txt = (TextView) popView.findViewById(R.id.hotpoint_popup_txt);
        hotpoint_popup_img = (ImageView) popView.findViewById(R.id.hotpoint_popup_img);
        // Not focusable; the transparent background set below together with setOutsideTouchable
        // lets a touch outside close it.
        hotPointPopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        hotPointPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        Drawable back = getContext().getResources().getDrawable(android.R.color.transparent);
        hotPointPopView.setBackgroundDrawable(back);
        hotPointPopView.setOutsideTouchable(true);
    }

    /**
     * 显示热看点PopView
     */
    public void showHotPointPopView(final View v) {

        final Point p = (Point) v.getTag();
        // Does nothing when the card is already open or the view carries no Point.
        if (hotPointPopView.isShowing() || p == null) {
            return;
        }

        int[] locationSrc = new int[2];
        v.getLocationOnScreen(locationSrc);
        int[] locationDest = new int[2];
        this.getLocationOnScreen(locationDest);

        hotpoint_popup_time.setText(DetailUtils.getFormatTime((int) p.start));
        hotpoint_popup_txt.setText(p.title);
        hotpoint_popup_img.setImageResource(R.drawable.hotpoint_popup_play_btn);

        // Zero specs are UNSPECIFIED, so the card's natural size is measured for the position math
        // before it is shown.
        hotpoint_popup_layout.measure(0, 0);

        hotpoint_popup_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayerTrackUtil.trackHotPointPlay(PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()));

                // Replays a drag on the seek bar: tracking starts at the current position and
                // stops at the point's start, so the presenter seeks as if the user had dragged.
                int cur = player.getCurrentPosition();
                mplayControlPresenter.onStartTrackingTouch(cur, false);
                mplayControlPresenter.onStopTrackingTouch((int) p.start, false);
                hideHotPointPopView();
            }
        });

        // Puts 70% of the card to the left of the marker centre. For example, a marker at x 300
        // with half width 10 and a 200 px card gives 310 - 140 = 170.
        int x = locationSrc[0] + hotpoint_img_width_half - (hotpoint_popup_layout.getMeasuredWidth() * 70 / 100); //70% 展示到前后
        // The card sits above this view's top by its own height plus the triangle's height,
        // leaving room for the triangle between them.
        int y = locationDest[1]
                - (hotpoint_popup_layout.getMeasuredHeight() + hotpoint_popup_triangle_img_height);
        hotPointPopView.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * hotpoint进行点播，埋点
     */
    private void disposeHotPointBtn(String vid) {
        String message = "disposeHotPointBtn ------> vid :" + vid;
        HashMap<String, String> track_map_hotpoint = new HashMap<String, String>();
        track_map_hotpoint.put("spm", "a2h08.8165823.fullplayer.focusplay");
        track_map_hotpoint.put("vid", vid);
        AnalyticsApi.sendControlEvent("page_playpage", "fullplayerfocusplay", track_map_hotpoint);
    }

    /**
     * 控制热看点是否可点击
     *
     * @param p 进度条
     */
    public void updateHotPointClickable(final PlayerSeekBar p) {
        final int length = points == null ? 0 : points.size();
        String message = "updateHotPointClickable().length" + length + ",getChildCount():" + getChildCount();
        boolean clickable = false;
        // Skipped when there are no points or no markers; the markers then keep their earlier
        // clickable state.
        if (length > 0 && getChildCount() > 0) {
            // A multiple of 0 would make the threshold divide by zero, so the loop runs only for
            // positive values.
            if (NEAR_POINT_MULTIPLE > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    // Each child is taken to be a marker ImageView added by refreshData.
                    ImageView imageView = (ImageView) getChildAt(i);
                    Point point = (Point) imageView.getTag();
                    if (point != null) {
                        if (i == 5) {
                            String distanceMessage = "s1=" + Math.abs(point.start - p.getProgress()) + ",s2="
                                    + (p.getMax() / NEAR_POINT_MULTIPLE << 1);
                        }

                        clickable = Math.abs(point.start - p.getProgress()) > (p.getMax() / NEAR_POINT_MULTIPLE << 1) ? true : false;
                        if (clickable) {
                            imageView.setClickable(true);
                        } else {
                            imageView.setClickable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏热看点PopView
     */
    public void hideHotPointPopView() {
        // The triangle closes first, then the card, each only if it is showing.
        if (trianglePopView != null && trianglePopView.isShowing()) {
            dismissWithTryCatch(trianglePopView);
        }
        if (hotPointPopView != null && hotPointPopView.isShowing()) {
            dismissWithTryCatch(hotPointPopView);
        }
    }

    /**
     * Exceptions thrown by dismiss are caught and dropped, so hiding never throws to the caller.
     */
    public void dismissWithTryCatch(PopupWindow view) {
        try {
            view.dismiss();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 初始化小三角形PopView
     */
    private void initTrianglePopView() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.plugin_fullscreen_hotpoint_triangle_popup_view, null);
        trianglePopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        Drawable back = getContext().getResources().getDrawable(android.R.color.transparent);
        trianglePopView.setBackgroundDrawable(back);
        trianglePopView.setOutsideTouchable(true);
    }

    /**
     * 显示小三角形PopView
     */
    public void showTrianglePopView(View v) {
        // Returning early while the triangle is showing also keeps the card from opening again.
        if (trianglePopView.isShowing()) {
            return;
        }

        int[] locationSrc = new int[2];
        v.getLocationOnScreen(locationSrc);
        int[] locationDest = new int[2];
        this.getLocationOnScreen(locationDest);

        // Centres the triangle on the marker and puts it just above this view.
        int x = locationSrc[0] + hotpoint_img_width_half - (hotpoint_popup_triangle_img_width / 2);
        int y = locationDest[1] - hotpoint_popup_triangle_img_height;
        trianglePopView.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x, y);
        showHotPointPopView(v);

    }

    //hotpoint上报
    public void trackClickEventWithVid(String page, String module) {
        // vid stays empty when the player has no video info.
        String vid = "";
        if (player.getVideoInfo() != null) {
            vid = player.getVideoInfo().getVid();
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("vid", vid);

        Track.trackClickEvent(this.getContext(), page, "大屏播放", args, module);
    }

    /**
     * Must be called before refreshData or any click, since both read the presenter and player
     * without null checks.
     */
    public void setmPlayControlPresenter(BasePlayControlPresenter mplayControlPresenter, Player player) {
        this.mplayControlPresenter = mplayControlPresenter;
        this.player = player;
    }

}
