/*
 * Draws clickable interaction-point markers over a player seek bar and shows a two-part popup, a
 * triangle pointer plus a tip card, when one is tapped. onListLoaded stores the point list.
 * refreshData then lays out one ImageView per point at a left margin proportional to its time, and
 * updateHotPointClickable hides markers that lie too close to the current progress.
 * setmPlayControlPresenter must run before refreshData gets a non-empty list and before any click,
 * because those paths dereference the presenter and player it stores. A marker click logs an
 * analytics event and opens both popups, and a tap on the tip card posts events on the player
 * context's event bus to hide the controls and request a full-screen H5 page.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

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
     * Points in load order. onListLoaded replaces this with a fresh copy or sets it to null, and
     * each marker child's tag refers to one of these objects.
     */
    private List<QAInteractList.PosObject> points = new ArrayList<QAInteractList.PosObject>();
    private PopupWindow hotPointPopView = null;
    private View hotpoint_popup_layout = null;
    private TextView hotpoint_popup_time = null;
    private TextView hotpoint_popup_txt = null;
    private ImageView hotpoint_popup_img = null;
    /**
     * refreshData sets this to track width divided by marker width, e.g. 600 / 20 = 30. It stays 0
     * until then, and while it is 0 updateHotPointClickable does nothing.
     */
    private int NEAR_POINT_MULTIPLE = 0;//seekbar宽度按热点图标宽度等分的份数,离当前进度不超过2个等分的热点会被隐藏
    private int seekbar_thumb_img_width = 0;
    private int seekbar_thumb_img_width_half = 0;
    private int hotpoint_img_width = 0;
    private int hotpoint_img_width_half = 0;
    /**
     * The triangle drawable's size is used to centre the triangle popup on a marker and to lift
     * the tip card above it.
     */
    private int hotpoint_popup_triangle_img_width = 0;
    private int hotpoint_popup_triangle_img_height = 0;
    private PopupWindow trianglePopView = null;
    
    /**
     * Both fields are set only by setmPlayControlPresenter. refreshData and the tip click handler
     * use them without null checks.
     */
    private FullScreenBottomControlPresenter mplayControlPresenter;
    private com.youku.playerservice.Player player;
    /**
     * getUt fills these ids before utClick runs. Because they are shared fields, the tip-card
     * click event reuses the values from the marker click that opened it.
     */
    private String mVid;
    private String mSid;
    private String mTid;
    
	public ScenarioInteractPointView(Context context) {
		super(context);
		init(context);
	}
	
	public ScenarioInteractPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Reads the intrinsic drawable sizes once for later layout math, then builds both popups up
	 * front. The show methods dereference the popups without null checks.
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
     * 保存交互点列表,传入null时清空
     * @param list
     */
    public void onListLoaded(List<QAInteractList.PosObject> list){
		String message = "onListLoaded var1"+list;
		// A non-null list is copied into a new ArrayList, so adding or removing items in the
		// caller's list does not change the stored points. Null stays null, and the other methods
		// treat it as an empty list. Markers are not redrawn here, so refreshData must follow.
		if (list != null) {
			points = new ArrayList<QAInteractList.PosObject>();
			points.addAll(list);
		} else {
			points = null;
		}
    }
    
    /**
     * 按seekbar当前的宽度和时长重新摆放交互点图标
     */
    public void refreshData(PlayerSeekBar mSeekbar) {
		final int length = points == null ? 0 : points.size();
		final int seekbarWidth = (int) mSeekbar.getTrackLength();
		if (length > 0) {
            // In DLNA mode no markers are shown, and the method returns before
            // updateHotPointClickable runs.
            if(ModeManager.isDlna(mplayControlPresenter.getPlayerContext())){
                this.removeAllViews();
                return;
            }
			// Without video info the existing markers are kept, and only their visibility is
			// refreshed below.
			if (player.getVideoInfo() != null) {
	        	this.removeAllViews();
	        	// Integer division, e.g. a 600 px track with a 20 px marker gives 30 slots. A
	        	// track narrower than the marker yields 0, which turns off proximity hiding.
	        	NEAR_POINT_MULTIPLE = (seekbarWidth) / hotpoint_img_width;
	        	String log = "refreshData().seekbarWidth:"+seekbarWidth+", length:"+length+", NEAR_POINT_MULTIPLE:"+NEAR_POINT_MULTIPLE;
	        	for (int i = 0; i < length; i++) {
	        		if (points.get(i) != null) {
	        			// timepoint is scaled by 1000 to compare it with the seek bar max. Points
	        			// past the end get no marker, so child indexes need not match list
	        			// indexes.
	        			if (points.get(i).timepoint*1000l > mSeekbar.getMax()){
	        				continue;
	        			}
	        			ImageView img = new ImageView(getContext());
	        			// The tag carries the point to the click handlers and to
	        			// updateHotPointClickable.
	        			img.setTag(points.get(i));
	        			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        	        img.setImageResource(R.drawable.scenario_interactpoint_img);
	        			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	        			layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
	        			float sLeft = seekbarWidth * 1.0f;
	        			// Scales the time into the track: timepoint 30, max 120000 and track 600
	        			// give 30 * 600 * 1000 / 120000 = 150. Adding the track padding and
	        			// subtracting half the marker width centres the marker there, e.g. 150 +
	        			// 10 - 10 = 150.
	        			int hotLeft =  (int) ((points.get(i).timepoint*sLeft*1000f)/mSeekbar.getMax());
	        			hotLeft = hotLeft + (int)mSeekbar.getTrackPadding() - hotpoint_img_width_half;
	        			layoutParam.setMargins(hotLeft, layoutParam.topMargin, layoutParam.rightMargin, layoutParam.bottomMargin);
	                    img.setOnClickListener(new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            // Clicks are ignored while the DLNA flag is set. getUt must run
	                            // before utClick so the event carries this marker's ids.
	                            if (!PluginFullScreenDlnaOpreate.dlnaActive) {
	                            	getUt(v);
	                                utClick("ctrlbarinteractionclk");
	                            	showTrianglePopView(v);
	                            }
	                        }
	                    });
	                    addView(img, layoutParam);
	        		}
	        	}
			}
    		// Runs whenever the list is non-empty outside DLNA mode, including when no markers
    		// were rebuilt because video info was missing.
    		updateHotPointClickable(mSeekbar);
		} else  {
			this.removeAllViews();
		}
    }
    
    /**
     * Resets all three ids to empty first, so a missing player, missing video info or missing tag
     * yields empty strings rather than values left from an earlier click.
     */
    private void getUt(View pointView) {
    	mVid="";
    	mSid="";
    	mTid="";
    	if (player!=null) {
    		SdkVideoInfo mVideoInfo = player.getVideoInfo();
            if (mVideoInfo != null) {
                mVid = mVideoInfo.getVid();
                mSid = mVideoInfo.getShowId();
            }
    	}
    	Object tag = pointView.getTag();
    	QAInteractList.PosObject item = (tag != null && tag instanceof QAInteractList.PosObject)?(QAInteractList.PosObject) tag: null;
		mTid = (item != null)? String.valueOf(item.posId):"";
    }

    /**
     * Sends a control event on page_playpage whose spm is a fixed prefix plus the control name.
     * uid is empty when Passport returns no user, and tid, vid and sid come from the most recent
     * getUt call.
     */
    private void utClick(String controlName) {
		UserInfo userInfo = Passport.getUserInfo();
		java.util.Map<String, String> properties = new HashMap<String, String>();
		String spm = "a2h08." + "8165823" + "." + "fullplayer." + controlName;
		properties.put("spm", spm);

		properties.put("uid", (userInfo != null) ? userInfo.mUid : "");
		properties.put("tid", mTid);
		properties.put("vid", mVid);
		properties.put("sid", mSid);
		AnalyticsApi.sendControlEventWithMap("page_playpage", controlName,
				properties);

	}

    /**
     * 点击交互点时弹出的提示框
     */
    private void initHotPointPopView() {
    	View content = LayoutInflater.from(getContext()).inflate(R.layout.player_plugin_fullscreen_hotpoint_popup_view, null);
    	hotpoint_popup_layout = content.findViewById(R.id.hotpoint_popup_layout);
    	hotpoint_popup_time = (TextView)content.findViewById(R.id.hotpoint_popup_time);
    	hotpoint_popup_txt = (TextView)content.findViewById(R.id.hotpoint_popup_txt);
    	hotpoint_popup_img = (ImageView)content.findViewById(R.id.hotpoint_popup_img);
    	// The window is not focusable. Together with the transparent background and outside-touch
    	// setting below, a touch outside the window can dismiss it.
    	hotPointPopView = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
    	hotPointPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
    	hotPointPopView.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
    	hotPointPopView.setOutsideTouchable(true);
    }
    
    public void showHotPointPopView(View pointView) {
    	// The cast assumes the view's tag is a PosObject. Only one card shows at a time, so a call
    	// while it is visible does nothing.
    	final QAInteractList.PosObject point = (QAInteractList.PosObject)pointView.getTag();
    	if (!hotPointPopView.isShowing() && point!=null) {
    		int location[] = new int[2];
            pointView.getLocationOnScreen(location);//pointView相对于整个屏幕的位置
    		int rootLocation[] = new int[2];
    		getLocationOnScreen(rootLocation);//本视图相对于整个屏幕的位置
    		// timepoint is cast to int before being multiplied by 1000 and formatted.
    		hotpoint_popup_time.setText(DetailUtils.getFormatTime((int)point.timepoint*1000));
    		// Titles longer than 12 characters are cut to 12 plus an ellipsis, e.g. a 20-character
    		// title shows its first 12 characters followed by "...".
    		if (!TextUtils.isEmpty(point.interactivityTitle) && 12<point.interactivityTitle.length()) {
    			hotpoint_popup_txt.setText(point.interactivityTitle.substring(0, 12)+"...");
    		} else {
    			hotpoint_popup_txt.setText(point.interactivityTitle);
    		}
            hotpoint_popup_img.setImageResource(R.drawable.hotpoint_popup_scenario_icon);
            hotpoint_popup_layout.measure(0, 0);//调用View.measure之后getMeasuredWidth()/getMeasuredHeight()才有值
            hotpoint_popup_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides both popups and the player controls first. The H5 page is requested
					// only when video info is present.
					hideHotPointPopView();
			    	mplayControlPresenter.getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
					if (player.getVideoInfo() != null) {
				        utClick("ctrlbarinteractiontipsclk");
				        final String url = UrlUtils.URLEncoder(point.posUrl);
				        String log = "url: point.mDirectoryUrl = " + url;
				        showFullScreenWebView(url, (int)getResources().getDimension(R.dimen.full_H5_webview_layout_width), "#252525");
					}
				}
			});
            // Places the card so that 70% of its width lies left of the marker centre: a marker at
            // x 300, half-width 10 and a card 200 wide give 300 + 10 - 140 = 170.
            int xOffset = location[0] + hotpoint_img_width_half - hotpoint_popup_layout.getMeasuredWidth()*70/100;
            // Stacks the card above this view's top edge, leaving the triangle's height between
            // them.
            int yOffset = rootLocation[1] - (hotpoint_popup_layout.getMeasuredHeight() + hotpoint_popup_triangle_img_height);
            hotPointPopView.showAtLocation(this, Gravity.LEFT | Gravity.TOP, xOffset, yOffset);
    	}
    }
    
	/**
	 * Posts request_fullscreen_h5_show with the url, width and colour in a map. The colour is
	 * stored under the key "corlor", which a receiver must read as spelled.
	 */
	public void showFullScreenWebView(String url, int width, String corlor) {
		Event event = new Event("request_fullscreen_h5_show");

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", url);
		data.put("width", width);
		data.put("corlor", corlor);
		event.data = data;
		mplayControlPresenter.getPlayerContext().getEventBus().post(event);
	}    
    
    /**
     * 隐藏离当前播放进度太近的交互点,其余的显示并可点击
     * @param mSeekbar
     */
    public void updateHotPointClickable(PlayerSeekBar mSeekbar) {
    	final int length = points == null ? 0 : points.size();
    	String log = "updateHotPointClickable().length"+length+",getChildCount():"+getChildCount();
    	// Requiring NEAR_POINT_MULTIPLE above 0 also keeps the division below from dividing by
    	// zero.
    	if (length > 0 && getChildCount() > 0 && NEAR_POINT_MULTIPLE > 0) {//update clickable and visible
			for (int i = 0; i < getChildCount(); i++) {
				// Every child is cast to ImageView, so this assumes all children are markers added
				// by refreshData.
				ImageView img = (ImageView)getChildAt(i);
				QAInteractList.PosObject h = (QAInteractList.PosObject)img.getTag();
				if (h != null) {
					if (i==5) {
	    				String distance = "s1=" + Math.abs(h.timepoint*1000l - mSeekbar.getProgress()) + ",s2=" + ((mSeekbar.getMax()/NEAR_POINT_MULTIPLE)<<1);
	    			}
					// The threshold is two slots of duration: max 120000 with 30 slots gives 4000
					// << 1 = 8000. A point at 30 (30000 after scaling) therefore stays hidden and
					// unclickable while progress is between 22000 and 38000.
					if (Math.abs(h.timepoint*1000l - mSeekbar.getProgress()) > ((mSeekbar.getMax()/NEAR_POINT_MULTIPLE)<<1)) {
						img.setClickable(true);//true is clickable
						img.setVisibility(View.VISIBLE);
					} else {
						img.setClickable(false);
						img.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
    }
    
    /**
     * The triangle is dismissed before the card. Each is dismissed only if it is showing.
     */
    public void hideHotPointPopView() {
    	if (trianglePopView!=null && trianglePopView.isShowing()) {
    		dismissWithTryCatch(trianglePopView);
    	}  	
        if (hotPointPopView != null && hotPointPopView.isShowing()) {
            dismissWithTryCatch(hotPointPopView);
        }
    }
    
    /**
     * Any exception thrown by dismiss is caught and dropped, so the caller continues.
     */
    public void dismissWithTryCatch(PopupWindow popwindow) {
		if (popwindow != null) {
			try {
				popwindow.dismiss();
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}
	}
    
    private void initTrianglePopView() {
    	View content = LayoutInflater.from(getContext()).inflate(R.layout.plugin_fullscreen_hotpoint_triangle_popup_view, null);
    	trianglePopView = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
    	trianglePopView.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
    	trianglePopView.setOutsideTouchable(true);
    }
    
    /**
     * Entry point for a marker tap. If the triangle is already showing, nothing else happens.
     * Otherwise the triangle opens and then the card opens.
     */
    public void showTrianglePopView(View pointView) {
    	if (!trianglePopView.isShowing()) {
    		int location[] = new int[2];
            pointView.getLocationOnScreen(location);//pointView相对于整个屏幕的位置
    		int rootLocation[] = new int[2];
    		getLocationOnScreen(rootLocation);//本视图相对于整个屏幕的位置
            // Centres the triangle on the marker: marker x 300, half-marker 10 and a 16 px
            // triangle give 300 + 10 - 8 = 302.
            int xOffset = location[0] + hotpoint_img_width_half - hotpoint_popup_triangle_img_width / 2;
            int yOffset = rootLocation[1] - hotpoint_popup_triangle_img_height;
    		trianglePopView.showAtLocation(this, Gravity.LEFT | Gravity.TOP, xOffset, yOffset);
    		showHotPointPopView(pointView);
    	}
    }
    
    /**
     * Must run before refreshData and before any click, since those paths use the presenter and
     * player. getUt alone checks player for null.
     */
    public void setmPlayControlPresenter(FullScreenBottomControlPresenter playControlPresenter, com.youku.playerservice.Player player) {
		mplayControlPresenter = playControlPresenter;
		this.player = player;
	}
    
}
