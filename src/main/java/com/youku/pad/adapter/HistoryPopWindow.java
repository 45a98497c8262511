/*
 * Shows a dropdown panel under an anchor view that lists play-history entries and lets the user
 * replay one, clear stored history, or switch to the login panel. createPopupWindow builds a new
 * inner PopupWindow and adapter and shows it, and show, dismiss, getShowing and refreshData all
 * act on those objects, so createPopupWindow must run first. The list given to the constructor or
 * setData is read by the adapter for drawing and by the row click handler for the message it
 * sends. Tapping a row posts a PLAYHISTORY message to the supplied handler, and the handler, state
 * and anchor are passed unchanged to the login panel.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.Tracker;
import com.youku.pad.Youku;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.SQLite;
import com.youku.player.F;

import java.util.ArrayList;
import java.util.List;

public class HistoryPopWindow  extends PopupWindow{

	/**
	 * Used as Message.what when a history row is tapped, so the handler can tell replay requests
	 * from other messages.
	 */
	public static final int PLAYHISTORY = 123;
	
	private ArrayList<DataPackage> list;
	private Context context;
	private View view;
	private LayoutInflater inflater;
	private Handler handler;
	PopupWindow popupWindow;
	HistoryAdapter historyAdapter;
	/**
	 * Never read here except to forward it to LoginPopupWindow.
	 */
	private int state;
	/**
	 * Read by createPopupWindow and refreshData, and only for logged-in users: true shows the
	 * progress bar, false hides it.
	 */
	private boolean showLoading;
	ProgressBar progressBar;
	
	/**
	 * The list may be null; the adapter then reports zero rows.
	 */
	public HistoryPopWindow(Context context,ArrayList<DataPackage> list,Handler handler,int state,View view){
		super(context);
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.view = view;
		this.state = state;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Leaves the list null, so call setData before createPopupWindow or the panel opens with no
	 * rows.
	 */
	public HistoryPopWindow(Context context,Handler handler,int state,View view){
		super(context);
		this.context = context;
		this.handler = handler;
		this.view = view;
		this.state = state;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<DataPackage> list){
		this.list = list;
	}
	
	/**
	 * Drops the reference after dismissing, so initPopupWindow returns false until
	 * createPopupWindow runs again.
	 */
	public void resetPopupWindow(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		popupWindow = null;
	}
	
	public void setShowLoading(boolean showLoading){
		this.showLoading = showLoading;
	}
	
	/**
	 * Only reports whether a window has been built; it builds nothing.
	 */
	public boolean initPopupWindow(){
		return (popupWindow != null);
	}
	
	public boolean getShowing(){
		return popupWindow.isShowing();
	}
	
	public void show(){
		if(popupWindow != null){
			popupWindow.showAsDropDown(view);
		}
	}
	
	public void dismiss(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Each call inflates a fresh layout and replaces popupWindow, historyAdapter and progressBar
	 * with new objects, then shows the window at once.
	 */
	public void createPopupWindow(){
		View layout = inflater.inflate(R.layout.playhistory, null);
		Button clearButton = (Button) layout.findViewById(R.id.btn_clear);
	    Button closeButton = (Button) layout.findViewById(R.id.btn_closehis);
	    TextView historyTitle = (TextView) layout.findViewById(R.id.history_title);
	    ListView listView = (ListView) layout.findViewById(R.id.history_list);
	    View history_tip = layout.findViewById(R.id.history_nologin_tip);
	    progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
	    
	    historyAdapter = new HistoryAdapter(context,list);
	    
	    listView.setAdapter(historyAdapter);
	    
	    // Fixed size of 383 by 565 pixels; the last argument makes the window focusable.
	    popupWindow = new PopupWindow(layout, 383,565, true);
	    // Clears the stored history, then asks the list to redraw from whatever list the adapter
	    // currently holds.
	    clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除所有的播放历史记录
				removeAllHistory();
				//刷新列表
				historyAdapter.notifyDataSetChanged();
			}
		});
	    
	    // Logged in: the title uses at most the first 8 characters of the account name (a
	    // 12-character name shows its first 8), and the clear button and login tip are hidden.
	    // Logged out: the tip is shown and tapping it opens the login panel.
	    if(Youku.USER_LOGLIN){
	    	if(Youku.loginAccount.length() > 8){
	    		historyTitle.setText(Youku.loginAccount.subSequence(0,8)+"的播放历史");
	    	}else{
	    		historyTitle.setText(Youku.loginAccount+"的播放历史");
	    	}
	    	
	    	if(showLoading){
	    		progressBar.setVisibility(View.VISIBLE);
	    	}else{
	    		progressBar.setVisibility(View.GONE);
	    	}
	    	clearButton.setVisibility(View.GONE);
	    	history_tip.setVisibility(View.GONE);
	    }else{
	    	history_tip.setVisibility(View.VISIBLE);
	    	history_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLogin();
				}
			});
	    }

	    popupWindow.setOutsideTouchable(true);
	    // A background drawable lets the outside-touch setting take effect, so tapping outside
	    // closes the panel.
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.showAsDropDown(view);
	    // Focus is set after the window is already showing, so update() is needed to apply it.
	    popupWindow.setFocusable(true);
	    popupWindow.update();
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Relies on historyAdapter and progressBar from createPopupWindow; swaps in the current list,
	 * syncs the progress bar for logged-in users, then redraws.
	 */
	public void refreshData(){
		historyAdapter.setData(list);
		if(Youku.USER_LOGLIN){
	    	if(!showLoading){
	    		progressBar.setVisibility(View.GONE);
	    	}else{
	    		progressBar.setVisibility(View.VISIBLE);
	    	}
	    }
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Empties the in-memory history first, then opens the database, drops the table and closes it,
	 * in that order.
	 */
	private void removeAllHistory(){
		SQLite.getPlayHistory().clear();
		SQLite.openSQLite(context);
		SQLite.dropPlayHistory();
		SQLite.closeSQLite();
	}
	
	/**
	 * Dismisses this panel before opening the login panel at the same anchor with the same handler
	 * and state.
	 */
	private void doLogin(){
		popupWindow.dismiss();
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow(context,handler,state,view);
		loginPopupWindow.createPopupWindow();
	}
	
	/**
	 * Each row shows a title and a formatted duration, plus an image that triggers playback.
	 */
	class HistoryAdapter extends BaseAdapter{
		
		private List<DataPackage> dataPackage;
		private LayoutInflater inflater;
		
		public HistoryAdapter(Context context,List<DataPackage> dataPackage){
			inflater = LayoutInflater.from(context);
			this.dataPackage = dataPackage;
		} 
		
		public void setData(List<DataPackage> dataPackage) {
			this.dataPackage = dataPackage;
		}
		
		@Override
		public int getCount() {
			return dataPackage == null ? 0 : dataPackage.size();
		}

		/**
		 * Returns the position itself, not the DataPackage at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given; otherwise the old row's views
			// are filled again.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.history_item_list, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView duration = (TextView) convertView.findViewById(R.id.duration);
			DataPackage dPackage = new DataPackage();
			dPackage = dataPackage.get(position);
			// One line, cut with an ellipsis at the end, at most 8 ems wide.
			title.setSingleLine();
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setMaxEms(8);
			title.setText(dPackage.title);
			String durationtime = dPackage.duration;
			// A non-empty value is parsed as a double and formatted by F.formatTime, so a
			// non-numeric string throws NumberFormatException; null or empty shows "00:00".
			if(durationtime != null && !"".equals(durationtime)){
			   durationtime = F.formatTime(Double.parseDouble(dPackage.duration));
			}else{
			   durationtime = "00:00";
			}
			ImageView history_item = (ImageView)convertView.findViewById(R.id.history_item);
			
			duration.setText(durationtime);
			history_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the row from the outer list field, not the adapter's list, so both
					// must hold the same rows in the same order for the tap to match what is
					// shown.
					String durationString = list.get(position).duration;
					if(durationString == null || "".equals(durationString)){
						
						durationString = "0";
					}
					
					Message message = Message.obtain();
					message.what = PLAYHISTORY;
					// duration may carry a fractional part
					message.arg1 = (int) Double.parseDouble(durationString);
					message.obj = list.get(position);
					handler.sendMessage(message);
					// The tracking label depends on login state: "cloudy" when logged in, "local"
					// otherwise.
					if(Youku.USER_LOGLIN){
						Tracker.trackEvent(Tracker.Category[4], Tracker.history_play[1], "cloudy", 1);
					}else{
						Tracker.trackEvent(Tracker.Category[4], Tracker.history_play[0], "local", 1);
					}
				}
			});
			return convertView;
		}
	
	}

}
