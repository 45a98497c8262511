/*
 * Draws interaction markers over a player seek bar and opens popups when one is tapped.
 * onListLoaded stores the points, and refreshData rebuilds one ImageView per point whose time fits
 * within the bar's max, converting seconds to pixels along the track. It then calls
 * updateHotPointClickable, which hides markers near the current progress. Tapping a marker records
 * analytics ids and shows a triangle popup with a detail popup above it. Tapping the detail popup
 * hides both, posts a hide-control event and requests a full-screen H5 view for the point's URL.
 * setmPlayControlPresenter must run before refreshData or any tap, since those paths dereference
 * the presenter and player.
 */
package com.youku.player2.plugin.fullscreenplaycontorl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.detail.dao.PluginFullScreenDlnaOpreate;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.pad.R;
import com.youku.player.util.UrlUtils;
import com.youku.player2.view.PlayerSeekBar;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenarioInteractPointView extends RelativeLayout {

    private static final String TAG = ScenarioInteractPointView.class.getSimpleName();
    /**
     * Replaced by a fresh copy in onListLoaded, or set to null; every reader treats null as an
     * empty list.
     */
    private List<QAInteractList.PosObject> points = new ArrayList<QAInteractList.PosObject>();
    private PopupWindow hotPointPopView = null;
    private View hotpoint_popup_layout = null;
    private TextView hotpoint_popup_time = null;
    private TextView hotpoint_popup_txt = null;
    private ImageView hotpoint_popup_img = null;
    /**
     * Number of marker widths that fit across the track, set only in refreshData; zero makes
     * updateHotPointClickable skip the proximity check. Example: an 800 px track with 20 px
     * markers gives 40.
     */
    private int NEAR_POINT_MULTIPLE = 0;
    private int seekbar_thumb_img_width = 0;
    private int seekbar_thumb_img_width_half = 0;
    private int hotpoint_img_width = 0;
    private int hotpoint_img_width_half = 0;
    /**
     * The triangle's width centres it on a marker, and its height lifts both popups above this
     * view.
     */
    private int hotpoint_popup_triangle_img_width = 0;
    private int hotpoint_popup_triangle_img_height = 0;
    private PopupWindow trianglePopView = null;
    /**
     * The presenter and player stay null until setmPlayControlPresenter is called.
     */
    private FullScreenPlayControlPresenter mplayControlPresenter;
    private Player player;

    //ut需要用到
    private String mTid;
    /**
     * Filled by getUt on each marker tap and read by utClick, so getUt must run first for the
     * values to match the tapped point.
     */
    private String mVid;
    private String mSid;

    public ScenarioInteractPointView(Context context) {
        super(context);
        init(context);
    }

    public ScenarioInteractPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads drawable sizes once, where the halves centre markers and popups on a point, then
     * builds both popups so later taps reuse them.
     */
    private void init(Context context) {
        seekbar_thumb_img_width = getContext().getResources().getDrawable(R.drawable.player_seek_thumb).getIntrinsicWidth();
        seekbar_thumb_img_width_half = seekbar_thumb_img_width / 2;
        hotpoint_img_width = getContext().getResources().getDrawable(R.drawable.scenario_interactpoint_img).getIntrinsicWidth();
        hotpoint_img_width_half = hotpoint_img_width / 2;

        Drawable triangle = getContext().getResources().getDrawable(R.drawable.hotpoint_popup_triangle);
        hotpoint_popup_triangle_img_width = triangle.getIntrinsicWidth();
        hotpoint_popup_triangle_img_height = triangle.getIntrinsicHeight();

        initTrianglePopView();
        initHotPointPopView();
    }

    /**
     * Takes a shallow copy so later changes to the caller's list don't alter the markers; nothing
     * is redrawn until refreshData runs.
     */
    public void onListLoaded(List<QAInteractList.PosObject> list) {
        String log = "onListLoaded var1" + list;
        if (list != null) {
            this.points = new ArrayList<QAInteractList.PosObject>();
            this.points.addAll(list);
        } else {
            this.points = null;
        }
    }

    //刷新视图
    public void refreshData(PlayerSeekBar seekbar) {
        int seekbarWidth = (int) seekbar.getTrackLength();
        int length = 0;
        if (points != null) {
            length = points.size();
        }
        // An empty or null list, or DLNA mode, clears every marker instead.
        if (length > 0 && !ModeManager.isDlna(mplayControlPresenter.getPlayerContext())) {
            // Without video info the old markers stay in place, but their visibility is still
            // refreshed below.
            if (player.getVideoInfo() != null) {
                removeAllViews();
                ImageView point = null;
                LayoutParams params = null;
                // Integer division; a track narrower than one marker yields 0 and turns off
                // proximity hiding.
                NEAR_POINT_MULTIPLE = seekbarWidth / hotpoint_img_width;
                String log = "refreshData().seekbarWidth:" + seekbarWidth + ", length:" + length + ", NEAR_POINT_MULTIPLE:" + NEAR_POINT_MULTIPLE;
                for (int i = 0; i < length; i++) {
                    if (points.get(i) != null) {
                        // timepoint is in seconds and the bar's max in milliseconds; points past
                        // the end get no marker.
                        if (points.get(i).timepoint * 1000L <= seekbar.getMax()) {
                            //设置互动题的点
                            point = new ImageView(getContext());
                            point.setTag(points.get(i));
                            point.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            point.setImageResource(R.drawable.scenario_interactpoint_img);
                            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                            // The left margin set next puts the marker's centre on the point's
                            // pixel. Example: a 30 s point on a 600 px track with max 120000 ms,
                            // padding 10 and half width 8 gives 30*600*1000/120000 = 150, then
                            // 150+10−8 = 152.
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            // 视频时间对应像素位置：视频点总时间 * seekbar总长度 / seekbar总时间 + 起始点位置
                            // 视频时间对应像素位置 - 1/2图片宽度
                            params.setMargins((int) (points.get(i).timepoint * (seekbarWidth * 1F) * 1000 / seekbar.getMax()) + (int) seekbar.getTrackPadding() - hotpoint_img_width_half,
                                    params.topMargin, params.rightMargin, params.bottomMargin);
                            point.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Taps do nothing while the DLNA flag is set.
                                    if (!PluginFullScreenDlnaOpreate.dlnaActive) {
                                        getUt(v);
                                        utClick("ctrlbarinteractionclk");
                                        showTrianglePopView(v);
                                    }
                                }
                            });
                            // The PosObject tag is read back by getUt, showHotPointPopView and
                            // updateHotPointClickable.
                            this.addView(point, params);
                        }
                    }
                }
            }
            // Also runs when video info was missing, re-evaluating the markers left from the last
            // rebuild.
            updateHotPointClickable(seekbar);
        } else {
            removeAllViews();
        }
    }

    private void getUt(View v) {
        // Reset to empty first so a missing player, video info or tag sends empty strings rather
        // than a previous tap's values.
        mVid = "";
        mSid = "";
        mTid = "";
        if (player != null) {
            SdkVideoInfo videoInfo = player.getVideoInfo();
            if (videoInfo != null) {
                mVid = videoInfo.getVid();
                mSid = videoInfo.getShowId();
            }
        }
        Object obj = v.getTag();
        QAInteractList.PosObject pos = obj instanceof QAInteractList.PosObject ? (QAInteractList.PosObject) obj : null;
        // A tag that is not a PosObject leaves tid empty.
        mTid = pos != null ? String.valueOf(pos.posId) : "";
    }

    /**
     * Sends the ids from the most recent getUt together with the user id, or an empty uid when no
     * user is logged in; clk forms both the spm suffix and the event name.
     */
    private void utClick(String clk) {
        UserInfo userInfo = Passport.getUserInfo();
        Map<String, String> uploadMap = new HashMap<String, String>();
        uploadMap.put("spm", "a2h08.8165823.fullplayer." + clk);
        uploadMap.put("uid", userInfo != null ? userInfo.mUid : "");
        uploadMap.put("tid", mTid);
        uploadMap.put("vid", mVid);
        uploadMap.put("sid", mSid);
        AnalyticsApi.sendControlEventWithMap("page_playpage", clk, uploadMap);
    }

    //初始化热点popview
    private void initHotPointPopView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_plugin_fullscreen_hotpoint_popup_view, null);
        hotpoint_popup_layout = view.findViewById(R.id.hotpoint_popup_layout);
        hotpoint_popup_time = (TextView) view.findViewById(R.id.hotpoint_popup_time);
        hotpoint_popup_txt = (TextView) view.findViewById(R.id.hotpoint_popup_txt);
        hotpoint_popup_img = (ImageView) view.findViewById(R.id.hotpoint_popup_img);
        // Non-focusable; the transparent background plus outside-touchable lets a touch outside
        // close it.
        hotPointPopView = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        hotPointPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        Drawable transparent = getContext().getResources().getDrawable(android.R.color.transparent);
        hotPointPopView.setBackgroundDrawable(transparent);
        hotPointPopView.setOutsideTouchable(true);
    }

    public void showHotPointPopView(View anchor) {
        final QAInteractList.PosObject point = (QAInteractList.PosObject) anchor.getTag();
        // A second call while the popup is visible, or a tag without a point, does nothing.
        if (!hotPointPopView.isShowing() && point != null) {
            int[] locations = new int[2];
            anchor.getLocationOnScreen(locations);
            int[] locations2 = new int[2];
            this.getLocationOnScreen(locations2);
            // The int cast applies before multiplying, so a 75.9 s point is shown as 75000 ms.
            hotpoint_popup_time.setText(DetailUtils.getFormatTime((int) point.timepoint * 1000));
            // Titles over 12 characters are cut to 12 followed by "...".
            if (!TextUtils.isEmpty(point.interactivityTitle) && point.interactivityTitle.length() > 12) {
                hotpoint_popup_txt.setText(point.interactivityTitle.substring(0, 12) + "...");
            } else {
                hotpoint_popup_txt.setText(point.interactivityTitle);
            }
            hotpoint_popup_img.setImageResource(R.drawable.hotpoint_popup_scenario_icon);
            // Measuring before showing provides the width and height that the position math below
            // needs.
            hotpoint_popup_layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            hotpoint_popup_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏热点的view
                    hideHotPointPopView();
                    mplayControlPresenter.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
                    if (player.getVideoInfo() != null) {
                        utClick("ctrlbarinteractiontipsclk");
                        String url = UrlUtils.URLEncoder(point.posUrl);
                        String log = "url: point.mDirectoryUrl = " + url;
                        showFullScreenWebView(url, (int) getResources().getDimension(R.dimen.full_H5_webview_layout_width), "#252525");
                    }
                }
            });
            // Places the popup so the point 70% across its width sits over the marker centre.
            // Example: marker at screen x 400, half width 8 and popup width 200 give 400+8−140 =
            // 268. y puts its bottom a triangle's height above this view.
            int x = locations[0] + hotpoint_img_width_half - hotpoint_popup_layout.getMeasuredWidth() * 70 / 100;
            int y = locations2[1] - (hotpoint_popup_layout.getMeasuredHeight() + hotpoint_popup_triangle_img_height);
            hotPointPopView.showAtLocation(this, Gravity.LEFT | Gravity.TOP, x, y);
        }
    }

    /**
     * Posts the URL, width and colour under the keys shown, for whichever event-bus subscriber
     * handles this event.
     */
    public void showFullScreenWebView(String url, int width, String color) {
        Event event = new Event("request_fullscreen_h5_show");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("url", url);
        data.put("width", width);
        data.put("corlor", color);
        event.data = data;
        mplayControlPresenter.getPlayerContext().getEventBus().post(event);
    }

    //更新热点是否能点击，可以点或者不可以点
    public void updateHotPointClickable(PlayerSeekBar seekbar) {
        int length = 0;
        if (points != null) {
            length = points.size();
        }
        String log = "updateHotPointClickable().length" + length + ",getChildCount():" + getChildCount();

        // Needs NEAR_POINT_MULTIPLE from an earlier refreshData; every child is an ImageView
        // because refreshData adds nothing else.
        if (length > 0 && getChildCount() > 0 && NEAR_POINT_MULTIPLE > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                ImageView hotpointImgView = (ImageView) getChildAt(i);
                QAInteractList.PosObject item = (QAInteractList.PosObject) hotpointImgView.getTag();
                if (item != null) {
                    if (i == 5) {
                        String distanceLog = "s1=" + Math.abs(item.timepoint * 1000L - seekbar.getProgress()) + ",s2=" + ((seekbar.getMax() / NEAR_POINT_MULTIPLE) << 1);
                    }
                    //设置是否可以点击
                    boolean s3 = Math.abs(item.timepoint * 1000L - seekbar.getProgress()) > ((seekbar.getMax() / NEAR_POINT_MULTIPLE) << 1);
                    // A marker is shown and clickable only when its time is farther from the
                    // current progress than twice max/NEAR_POINT_MULTIPLE, the time span of two
                    // marker widths. Example: max 120000 with a multiple of 40 gives 6000 ms, so a
                    // 30 s marker hides while progress is within 24000 to 36000 ms.
                    if (s3) {
                        hotpointImgView.setClickable(true);
                        //设置是否隐藏
                        hotpointImgView.setVisibility(VISIBLE);
                    } else {
                        hotpointImgView.setClickable(false);
                        //设置是否隐藏
                        hotpointImgView.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }

    //隐藏热点的view
    public void hideHotPointPopView() {
        // Closes the triangle, then the detail popup, skipping any that is missing or already
        // closed.
        if (trianglePopView != null && trianglePopView.isShowing()) {
            dismissWithTryCatch(trianglePopView);
        }
        if (hotPointPopView != null && hotPointPopView.isShowing()) {
            dismissWithTryCatch(hotPointPopView);
        }
    }

    /**
     * 关闭popupwindow，忽略其抛出的异常
     *
     */
    public void dismissWithTryCatch(PopupWindow popupWindow) {
        // Any exception from dismiss is swallowed, so hiding never fails for the caller.
        try {
            popupWindow.dismiss();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    private void initTrianglePopView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plugin_fullscreen_hotpoint_triangle_popup_view, null);
        trianglePopView = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        Drawable transparent = getContext().getResources().getDrawable(android.R.color.transparent);
        trianglePopView.setBackgroundDrawable(transparent);
        trianglePopView.setOutsideTouchable(true);
    }

    //显示三角形popview
    public void showTrianglePopView(View anchor) {
        // If the triangle is already up, the tap opens neither popup.
        if (!trianglePopView.isShowing()) {
            int[] locations = new int[2];
            anchor.getLocationOnScreen(locations);
            int[] locations2 = new int[2];
            this.getLocationOnScreen(locations2);
            // Centres the triangle over the marker and sits it right on top of this view.
            int x = locations[0] + hotpoint_img_width_half - hotpoint_popup_triangle_img_width / 2;
            int y = locations2[1] - hotpoint_popup_triangle_img_height;
            trianglePopView.showAtLocation(this, Gravity.LEFT | Gravity.TOP, x, y);
            // Opened after the triangle; its y offset includes the triangle's height, so the two
            // stack with the triangle pointing at the marker.
            showHotPointPopView(anchor);
        }
    }

    /**
     * Must be called before refreshData or any tap, since those paths use both values without null
     * checks.
     */
    public void setmPlayControlPresenter(FullScreenPlayControlPresenter mplayControlPresenter, Player player) {
        this.mplayControlPresenter = mplayControlPresenter;
        this.player = player;
    }
}
