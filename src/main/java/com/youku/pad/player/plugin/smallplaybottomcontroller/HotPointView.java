/*
 * Draws tappable hot point markers over a seek bar. Tapping a marker shows a two-part popup above
 * it: a small triangle and a card with the point's time, title and a play icon. refreshData reads
 * the points from the video info on the player context's event bus and places one ImageView per
 * point at that point's x position. It then calls updateHotPointClickable to disable markers that
 * sit too close to the current progress. A tap runs showTrianglePopView and then
 * showHotPointPopView; tapping the card seeks to the point through the presenter and hides both
 * popups. setmPlayControlPresenter must be called before refreshData or any tap.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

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
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.util.PlayerTrackUtil;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 缩放进度条热点
 *
 */

public class HotPointView extends RelativeLayout {

    private static final String TAG = HotPointView.class.getSimpleName();

    /**
     * Points of the current video, replaced on every refreshData; each marker view carries its
     * Point as its tag.
     */
    private ArrayList<Point> points = null;

    private PopupWindow hotPointPopView = null;
    private View hotpoint_popup_layout = null;
    private TextView hotpoint_popup_time = null;
    private TextView hotpoint_popup_txt = null;
    private ImageView hotpoint_popup_img = null;

    /**
     * Track width divided by marker icon width, roughly how many icons fit across the track; set
     * by refreshData and used as a divisor in updateHotPointClickable.
     */
    private int NEAR_POINT_MULTIPLE = 0;

    private int seekbar_thumb_img_width = 0;
    private int seekbar_thumb_img_width_half = 0;
    private int hotpoint_img_width = 0;
    private int hotpoint_img_width_half = 0;
    private int hotpoint_popup_triangle_img_width = 0;
    private int hotpoint_popup_triangle_img_height = 0;

    private PopupWindow trianglePopView = null;

    private SmallPlayBottomPresenter mplayControlPresenter;
    private Player player;

    public HotPointView(Context context) {
        super(context);
        init(context);
    }

    public HotPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads the intrinsic sizes of the thumb, marker and triangle drawables once, then builds both
     * popups so the show methods only fill in and position them.
     */
    private void init(Context context) {
        seekbar_thumb_img_width = getContext().getResources().getDrawable(R.drawable.player_seek_thumb).getIntrinsicWidth();
        seekbar_thumb_img_width_half = seekbar_thumb_img_width / 2;
        hotpoint_img_width = getContext().getResources().getDrawable(R.drawable.player_hotpoint_img).getIntrinsicWidth();
        hotpoint_img_width_half = hotpoint_img_width / 2;

        Drawable mTriangleImg = getContext().getResources().getDrawable(R.drawable.hotpoint_popup_triangle);

        hotpoint_popup_triangle_img_width = mTriangleImg.getIntrinsicWidth();
        hotpoint_popup_triangle_img_height = mTriangleImg.getIntrinsicHeight();

        initTrianglePopView();
        initHotPointPopView();

    }

    public void refreshData(PlayerSeekBar seekbar) {
        int seekbarWidth = (int) seekbar.getTrackLength();
        points = PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()).getPoints();
        final int length = (points == null) ? 0 : points.size();
        // Markers are drawn only when there are points and playback is not in DLNA mode; otherwise
        // every marker is removed.
        if (length > 0 && !ModeManager.isDlna(mplayControlPresenter.getPlayerContext())) {
            // With no video info the existing markers stay as they are, but their clickability is
            // still updated below.
            if (player.getVideoInfo() != null) {
                removeAllViews();
                // Example: a 600 px track with a 20 px icon gives 30.
                NEAR_POINT_MULTIPLE = seekbarWidth / hotpoint_img_width;
                String debugMessage = "refreshData()" + ".seekbarWidth" + seekbarWidth + ",NEAR_POINT_MULTIPLE:" + NEAR_POINT_MULTIPLE;
                for (int i = 0; i < length; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setTag(points.get(i));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(R.drawable.player_hotpoint_img);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The left margin puts the icon's centre at the point's time: track width
                    // times start over the seek bar max, plus the track padding, minus half the
                    // icon. Example: width 600, max 120000, start 30000, padding 20, half icon 10
                    // gives 150 + 20 - 10 = 160.
                    params.setMargins((int) (1.0f * seekbarWidth * points.get(i).start / seekbar.getMax())
                            + (int) seekbar.getTrackPadding() - hotpoint_img_width_half, params.topMargin,
                            params.rightMargin, params.bottomMargin);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The mode is checked again at tap time because it may have changed
                            // after the markers were drawn.
                            if (!ModeManager.isDlna(mplayControlPresenter.getPlayerContext())) {
                                showTrianglePopView(view);
                                trackClickEventWithVid("看点点击", "player.focus");
                                PlayerTrackUtil.trackHotPointClick(PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()));
                            }
                        }
                    });
                    addView(imageView, params);
                }

            }

            updateHotPointClickable(seekbar);
        } else {
            removeAllViews();
        }
    }

    /**
     * Inflates the card once and keeps its time, title and icon views so showHotPointPopView only
     * refills them; the transparent background together with outside touchability lets a touch
     * outside dismiss it.
     */
    private void initHotPointPopView() {
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.player_plugin_fullscreen_hotpoint_popup_view, null);
        hotpoint_popup_layout = popView.findViewById(R.id.hotpoint_popup_layout);
        hotpoint_popup_time = (TextView) popView.findViewById(R.id.hotpoint_popup_time);
        hotpoint_popup_txt = (TextView) popView.findViewById(R.id.hotpoint_popup_txt);
        hotpoint_popup_img = (ImageView) popView.findViewById(R.id.hotpoint_popup_img);
        hotPointPopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                false);
        hotPointPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        Drawable mDrawable = getContext().getResources().getDrawable(android.R.color.transparent);
        hotPointPopView.setBackgroundDrawable(mDrawable);
        hotPointPopView.setOutsideTouchable(true);
    }

    public void showHotPointPopView(View hotpointView) {
        final Point point = (Point) hotpointView.getTag();
        // Does nothing if the card is already showing or the view carries no Point.
        if (!hotPointPopView.isShowing() && point != null) {
            int[] hotpointViewLocation = new int[2];
            hotpointView.getLocationOnScreen(hotpointViewLocation);
            int[] playControlBarLocation = new int[2];
            getLocationOnScreen(playControlBarLocation);
            hotpoint_popup_time.setText(DetailUtils.getFormatTime((int) point.start));
            hotpoint_popup_txt.setText(point.title);
            hotpoint_popup_img.setImageResource(R.drawable.hotpoint_popup_play_btn);
            // Measuring with unspecified specs gives the card's natural size, which the position
            // below needs before the window is shown.
            hotpoint_popup_layout.measure(0, 0);
            hotpoint_popup_layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlayerTrackUtil.trackHotPointPlay(PlayerSupport.getVideoInfoFromBus(mplayControlPresenter.getPlayerContext()));
                    // Seeks by replaying a drag through the presenter: start tracking at the
                    // current position, then stop at the point's start.
                    int progress = player.getCurrentPosition();
                    mplayControlPresenter.onStartTrackingTouch(progress,false);
                    mplayControlPresenter.onStopTrackingTouch((int)point.start,false);
                    hideHotPointPopView();
                    
                }
            });
            int measuredWidth = hotpoint_img_width_half;
            // Shifts the card left so the spot 70% across it sits over the icon's centre; for
            // example, a 200 px card and a 10 px half icon give dx = 10 - 140 = -130. The y value
            // puts the card's bottom on top of the triangle, which sits just above this view.
            int dx = measuredWidth - hotpoint_popup_layout.getMeasuredWidth() * 70 / 100;
            hotPointPopView.showAtLocation(this, Gravity.TOP | Gravity.LEFT,
                    hotpointViewLocation[0] + dx, playControlBarLocation[1]
                            - hotpoint_popup_layout.getMeasuredHeight() - hotpoint_popup_triangle_img_height);
        }
    }

    private void disposeHotPointBtn(String vid) {
    	String debugMessage = "disposeHotPointBtn" + " ------> " + "vid :" + vid;
    	Map<String, String> properties = new HashMap<String, String>();
    	properties.put("spm", "a2h08.8165823.fullplayer.focusplay");
    	properties.put("vid", vid);
    	AnalyticsApi.sendControlEventWithMap("page_playpage", "fullplayerfocusplay", properties);
        
    }

    /**
     * Disables every marker whose start lies within (max / NEAR_POINT_MULTIPLE) * 2 of the seek
     * bar progress, and enables the rest; the shift applies after the division. Example: max
     * 120000 and a multiple of 30 give a threshold of 8000, so a point at 30000 with progress
     * 25000 is disabled.
     */
    public void updateHotPointClickable(PlayerSeekBar seekBar) {
        final int length = (points == null) ? 0 : points.size();
        String debugMessage = "updateHotPointClickable()" + ".length" + length + ",getChildCount():"
                + getChildCount();
        // The multiple is a divisor below, so nothing changes until refreshData has set it above
        // zero.
        if (length > 0 && getChildCount() > 0 && NEAR_POINT_MULTIPLE > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                ImageView point = (ImageView) getChildAt(i);
                Point tag = (Point) point.getTag();
                if (tag != null) {
                    if (i == 5) {
                        String debugMessage2 = "s1=" + Math.abs(tag.start - seekBar.getProgress()) + ",s2="
                                + ((seekBar.getMax() / this.NEAR_POINT_MULTIPLE << 1));
                    }
                    boolean clickable = !(Math.abs(tag.start - seekBar.getProgress()) <= ((seekBar
                            .getMax() / this.NEAR_POINT_MULTIPLE << 1)));
                    if (clickable) {
                        point.setClickable(true);
                    } else {
                        point.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the triangle and then the card, each only when it is showing, so a call with
     * nothing shown has no effect.
     */
    public void hideHotPointPopView() {
        if (trianglePopView != null && trianglePopView.isShowing()) {
            dismissWithTryCatch(trianglePopView);
        }
        if (hotPointPopView != null && hotPointPopView.isShowing()) {
            dismissWithTryCatch(hotPointPopView);
        }
    }

    /**
     * Any exception from dismiss is swallowed, so hiding never throws into the caller.
     */
    public void dismissWithTryCatch(PopupWindow window) {
        try {
            window.dismiss();
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Built once with the same transparent background and outside-touch setting as the card.
     */
    private void initTrianglePopView() {
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.plugin_fullscreen_hotpoint_triangle_popup_view, null);
        trianglePopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                false);

        Drawable drawable = getContext().getResources().getDrawable(android.R.color.transparent);
        trianglePopView.setBackgroundDrawable(drawable);
        trianglePopView.setOutsideTouchable(true);
    }

    /**
     * Centres the triangle on the icon with its bottom at this view's top, then opens the card
     * above it; while the triangle is showing, further taps open nothing until both popups are
     * hidden.
     */
    public void showTrianglePopView(View hotpointView) {
        if (!trianglePopView.isShowing()) {
            int[] hotpointViewLocation = new int[2];
            hotpointView.getLocationOnScreen(hotpointViewLocation);
            int[] playControlBarLocation = new int[2];
            getLocationOnScreen(playControlBarLocation);
            int dx = hotpoint_img_width_half - hotpoint_popup_triangle_img_width / 2;
            trianglePopView.showAtLocation(this, Gravity.TOP | Gravity.LEFT, hotpointViewLocation[0]
                    + dx, playControlBarLocation[1] - hotpoint_popup_triangle_img_height);

            showHotPointPopView(hotpointView);
        }
    }
    
    /**
     * Sends a click event with the given label and key, using the current vid, or an empty string
     * when the player has no video info.
     */
    public void trackClickEventWithVid(String controlName, String controlNameKey){
    	Map<String, String> p = new HashMap<String, String>();
    	p.put("vid", player.getVideoInfo()!=null? player.getVideoInfo().getVid():"");
    	Track.trackClickEvent(getContext(), controlName, "大屏播放", p, controlNameKey);
    }

	/**
	 * Supplies the presenter and player that refreshData, the tap handlers and the tracking calls
	 * read; they stay null until this is called.
	 */
	public void setmPlayControlPresenter(SmallPlayBottomPresenter mplayControlPresenter, Player player) {
		this.mplayControlPresenter = mplayControlPresenter;
		this.player = player;
	}

}
