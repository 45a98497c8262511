/*
 * Draws scenario interaction markers over a seek bar from a list of QAInteractList.PosObject
 * entries. Tapping a marker shows a triangle and a card with the entry's time and title. Tapping
 * the card opens the entry's page in a full-screen H5 view through the player's event bus.
 * onListLoaded stores the list, refreshData builds one tagged ImageView per in-range entry, and
 * updateHotPointClickable hides markers near the current progress. A marker tap fills the vid,
 * show id and entry id fields that utClick then sends for both the marker tap and the card tap.
 * setmPlayControlPresenter must come before refreshData or any tap.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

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

/**
 * 缩放进度条热点
 *
 */

public class ScenarioInteractPointView extends RelativeLayout {

    private static final String TAG = ScenarioInteractPointView.class.getSimpleName();

    /**
     * Entries from the last onListLoaded; null after a null list, which refreshData treats as
     * empty.
     */
    private List<QAInteractList.PosObject> points = new ArrayList<QAInteractList.PosObject>();

    private PopupWindow hotPointPopView = null;
    private View hotpoint_popup_layout = null;
    private TextView hotpoint_popup_time = null;
    private TextView hotpoint_popup_txt = null;
    private ImageView hotpoint_popup_img = null;

    /**
     * Track width over marker icon width; set in refreshData and used as a divisor in
     * updateHotPointClickable.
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

    /**
     * Vid, show id and entry id of the last tapped marker, filled by getUt and sent by utClick;
     * empty strings when unknown.
     */
    private String mTid;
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

    private void init(Context context) {
        this.seekbar_thumb_img_width = this.getContext().getResources().getDrawable(R.drawable.player_seek_thumb).getIntrinsicWidth();
        this.seekbar_thumb_img_width_half = this.seekbar_thumb_img_width / 2;
        this.hotpoint_img_width = this.getContext().getResources().getDrawable(R.drawable.scenario_interactpoint_img).getIntrinsicWidth();
        this.hotpoint_img_width_half = this.hotpoint_img_width / 2;
        Drawable mTriangleImg = this.getContext().getResources().getDrawable(R.drawable.hotpoint_popup_triangle);
        this.hotpoint_popup_triangle_img_width = mTriangleImg.getIntrinsicWidth();
        this.hotpoint_popup_triangle_img_height = mTriangleImg.getIntrinsicHeight();
        this.initTrianglePopView();
        this.initHotPointPopView();
    }

    /**
     * Copies the list, so adding to or removing from the caller's list later does not change the
     * markers; it draws nothing itself, so refreshData must follow.
     */
    public void onListLoaded(List<QAInteractList.PosObject> list) {
        String debugMessage = "onListLoaded " +  "var1" + list;
        if(list != null) {
            this.points = new ArrayList<>();
            this.points.addAll(list);
        } else {
            this.points = null;
        }
    }

    

    public void refreshData(PlayerSeekBar seekbar) {
        final int seekbarWidth = (int) seekbar.getTrackLength();
        int length = this.points == null ? 0 : this.points.size();
        // Markers are drawn only when there are entries and playback is outside DLNA mode;
        // otherwise all markers are removed.
        if(length > 0 && (!ModeManager.isDlna(mplayControlPresenter.getPlayerContext()))) {
            if(this.player.getVideoInfo() != null) {
                this.removeAllViews();
                this.NEAR_POINT_MULTIPLE = seekbarWidth / this.hotpoint_img_width;
                String debugMessage = "refreshData()" +
                        ".seekbarWidth:" + seekbarWidth +
                        ", length:" + length +
                        ", NEAR_POINT_MULTIPLE:" + this.NEAR_POINT_MULTIPLE;
                for(int i = 0; i < length; i++) {
                    // Skips null entries and entries whose timepoint, scaled by 1000 into the seek
                    // bar's units, lies past the bar's max, so every marker lands on the track.
                    if(this.points.get(i) != null && this.points.get(i).timepoint * 1000L <= seekbar.getMax()){
                        ImageView imageView = new ImageView(this.getContext());
                        imageView.setTag(this.points.get(i));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(R.drawable.scenario_interactpoint_img);
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        // Same placement as for hot points, with the timepoint scaled by 1000:
                        // width 600, max 120000 and timepoint 30 give 30 * 600 * 1000 / 120000 =
                        // 150, plus the padding, minus half the icon.
                        params.setMargins(
                                (int) (points.get(i).timepoint * (seekbarWidth * 1.0F) * 1000.0F / seekbar.getMax()) + (int) seekbar.getTrackPadding() - this.hotpoint_img_width_half,
                                params.topMargin,
                                params.rightMargin,
                                params.bottomMargin
                        );

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored while the DLNA flag is set.
                                if (PluginFullScreenDlnaOpreate.dlnaActive) {
                                    return;
                                }
                                // getUt must run before utClick, which sends the fields that getUt
                                // fills.
                                getUt(v);
                                utClick("ctrlbarinteractionclk");
                                ScenarioInteractPointView.this.showTrianglePopView(v);
                            }
                        });
                        this.addView(imageView, params);
                    }
                }
            }
            this.updateHotPointClickable(seekbar);
        } else {
            this.removeAllViews();
        }

    }

    /**
     * Resets the three fields to empty first, so values from an earlier tap never carry over. The
     * vid and show id come from the player's video info, and the entry id comes from the view's
     * tag when that tag is a PosObject.
     */
    private void getUt(View view){
        this.mVid = "";
        this.mSid = "";
        this.mTid = "";
       if(player != null){
            SdkVideoInfo videoData = player.getVideoInfo();
            if(videoData != null){
                this.mVid = videoData.getVid();
                this.mSid = videoData.getShowId();
            }
        }

        Object obj = view.getTag();
        QAInteractList.PosObject posObject = null;
        if(obj instanceof QAInteractList.PosObject){
            posObject = (QAInteractList.PosObject)obj;
        }

        this.mTid = (posObject == null) ? "" : String.valueOf(posObject.posId);
    }

    /**
     * Sends a control event whose spm ends with the control name, with the signed-in user's id, or
     * an empty string when Passport returns no user.
     */
    private void utClick(String ctl){
        String uid = "";
        UserInfo userInfo = Passport.getUserInfo();
        if(userInfo != null){
            uid = userInfo.mUid;
        }
        Map<String, String> properties = new HashMap<>();
        String controlName = ctl;
        properties.put("spm", "a2h08.8165823.fullplayer." + controlName);
        properties.put("uid", uid);
        properties.put("tid", this.mTid);
        properties.put("vid", this.mVid);
        properties.put("sid", this.mSid);
        AnalyticsApi.sendControlEventWithMap("page_playpage", controlName, properties);
    }

    private void initHotPointPopView() {
        View popView = LayoutInflater.from(this.getContext()).inflate(R.layout.player_plugin_fullscreen_hotpoint_popup_view, null);
        this.hotpoint_popup_layout = popView.findViewById(R.id.hotpoint_popup_layout);
        this.hotpoint_popup_time = (TextView)popView.findViewById(R.id.hotpoint_popup_time);
        this.hotpoint_popup_txt = (TextView)popView.findViewById(R.id.hotpoint_popup_txt);
        this.hotpoint_popup_img = (ImageView)popView.findViewById(R.id.hotpoint_popup_img);
        this.hotPointPopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        this.hotPointPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
        Drawable mDrawable = this.getContext().getResources().getDrawable(android.R.color.transparent);
        this.hotPointPopView.setBackgroundDrawable(mDrawable);
        this.hotPointPopView.setOutsideTouchable(true);
    }

    /**
     * Does nothing if the card is already showing or the view carries no entry.
     */
    public void showHotPointPopView(View hotpointView) {
        QAInteractList.PosObject point = (QAInteractList.PosObject) hotpointView.getTag();
        if (hotPointPopView.isShowing() || point == null) {
            return;
        }

        int[] hotpointViewLocation = new int[2];
        hotpointView.getLocationOnScreen(hotpointViewLocation);
        int[] playControlBarLocation = new int[2];
        getLocationOnScreen(playControlBarLocation);

        // The cast applies before the multiplication, so the timepoint is truncated and then
        // scaled by 1000.
        hotpoint_popup_time.setText(DetailUtils.getFormatTime((int)point.timepoint * 1000));
        // Titles longer than 12 characters are cut to their first 12 plus three dots; a
        // 15-character title shows 12 characters and the dots.
        if (!TextUtils.isEmpty(point.interactivityTitle) && point.interactivityTitle.length() > 12) {
            hotpoint_popup_txt.setText(point.interactivityTitle.substring(0, 12 ) + "...");
        } else {
            hotpoint_popup_txt.setText(point.interactivityTitle);
        }
        hotpoint_popup_img.setImageResource(R.drawable.hotpoint_popup_scenario_icon);
        hotpoint_popup_layout.measure(0, 0);
        hotpoint_popup_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides both popups and asks the player to hide its controls; the page then opens
                // only when the player has video info.
                hideHotPointPopView();
                mplayControlPresenter.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
                if(player.getVideoInfo() != null) {
                    utClick("ctrlbarinteractiontipsclk");
                    // The entry's URL is encoded before it is passed on in the event.
                    String mDirectoryUrl = UrlUtils.URLEncoder(point.posUrl);
                    String debugMessage = "url: point.mDirectoryUrl = " + mDirectoryUrl;
                     showFullScreenWebView(mDirectoryUrl, (int)getResources().getDimension(R.dimen.full_H5_webview_layout_width),"#252525");
                }
            }
        });
        int measuredWidth = hotpoint_img_width_half;
        // Same placement as the hot point card: the spot 70% across the card sits over the icon
        // centre, and the card rests on the triangle above this view.
        int dx = measuredWidth - hotpoint_popup_layout.getMeasuredWidth() * 70 / 100;
        hotPointPopView.showAtLocation(this,
                Gravity.TOP | Gravity.LEFT,
                hotpointViewLocation[0] + dx,
                playControlBarLocation[1] - hotpoint_popup_layout.getMeasuredHeight() - hotpoint_popup_triangle_img_height);
    }

    /**
     * Posts a request event whose data map carries the url, width and colour under the keys url,
     * width and corlor; renaming a key changes what subscribers to this event receive.
     */
    public void showFullScreenWebView(String url, int width, String color) {
        final Event mEvent= new Event("request_fullscreen_h5_show");
        Map<String, Object> extras = new HashMap<>();
        extras.put("url", url);
        extras.put("width",width);
        extras.put("corlor", color);
        mEvent.data = extras;
        mplayControlPresenter.getPlayerContext().getEventBus().post(mEvent);

    }

    /**
     * Works like the hot point version but also hides markers. A marker within (max /
     * NEAR_POINT_MULTIPLE) * 2 of the progress, with its timepoint scaled by 1000, becomes
     * INVISIBLE and unclickable; it keeps its layout space and reappears once the progress moves
     * away. Example: max 120000 and a multiple of 30 give a threshold of 8000, so timepoint 30 at
     * progress 25000 is hidden.
     */
    public void updateHotPointClickable(PlayerSeekBar seekBar) {
        int length = this.points == null?0:this.points.size();
        String debugMessage = "updateHotPointClickable()" +
                ".length" + length +
                ",getChildCount():" + this.getChildCount();
        // Nothing changes until refreshData has set the multiple above zero, since it is the
        // divisor below.
        if(length > 0 && this.getChildCount() > 0 && this.NEAR_POINT_MULTIPLE > 0) {
            for(int i = 0; i < this.getChildCount(); ++i) {
                ImageView point = (ImageView)this.getChildAt(i);
                QAInteractList.PosObject tag = (QAInteractList.PosObject)point.getTag();
                if(tag != null) {
                    if(i == 5) {
                        String debugMessage2 = "s1=" + Math.abs(tag.timepoint * 1000L - seekBar.getProgress()) + ",s2=" + (seekBar.getMax() / this.NEAR_POINT_MULTIPLE << 1);
                    }

                    boolean clickable = Math.abs(tag.timepoint * 1000L - seekBar.getProgress()) > seekBar.getMax() / this.NEAR_POINT_MULTIPLE << 1;
                    if(clickable) {
                        point.setClickable(true);
                        point.setVisibility(VISIBLE);
                    } else {
                        point.setClickable(false);
                        point.setVisibility(INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Dismisses the triangle and then the card, each only when it is showing.
     */
    public void hideHotPointPopView() {
        if(this.trianglePopView != null && this.trianglePopView.isShowing()) {
            this.dismissWithTryCatch(this.trianglePopView);
        }

        if(this.hotPointPopView != null && this.hotPointPopView.isShowing()) {
            this.dismissWithTryCatch(this.hotPointPopView);
        }

    }

    /**
     * Exceptions from dismiss are swallowed, so hiding never throws into the caller.
     */
    public void dismissWithTryCatch(PopupWindow window) {
        try {
            window.dismiss();
        } catch (IllegalArgumentException e) {}catch (Exception e) {}

    }

    private void initTrianglePopView() {
        View popView = LayoutInflater.from(this.getContext()).inflate(R.layout.plugin_fullscreen_hotpoint_triangle_popup_view, null);
        this.trianglePopView = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        Drawable drawable = this.getContext().getResources().getDrawable(android.R.color.transparent);
        this.trianglePopView.setBackgroundDrawable(drawable);
        this.trianglePopView.setOutsideTouchable(true);
    }

    /**
     * Centres the triangle over the icon just above this view, then opens the card on top of it;
     * while the triangle is showing, further taps open nothing.
     */
    public void showTrianglePopView(View hotpointView) {
        if(!this.trianglePopView.isShowing()) {
            int[] hotpointViewLocation = new int[2];
            hotpointView.getLocationOnScreen(hotpointViewLocation);
            int[] playControlBarLocation = new int[2];
            this.getLocationOnScreen(playControlBarLocation);
            int dx = this.hotpoint_img_width_half - this.hotpoint_popup_triangle_img_width / 2;
            this.trianglePopView.showAtLocation(this, Gravity.TOP | Gravity.LEFT, hotpointViewLocation[0] + dx, playControlBarLocation[1] - this.hotpoint_popup_triangle_img_height);
            this.showHotPointPopView(hotpointView);
        }

    }

	
	/**
	 * Supplies the presenter and player read by refreshData, the taps and the tracking calls; they
	 * stay null until this is called.
	 */
	public void setmPlayControlPresenter(SmallPlayBottomPresenter mplayControlPresenter, Player player) {
		this.mplayControlPresenter = mplayControlPresenter;
		this.player  = player;
	}

}
