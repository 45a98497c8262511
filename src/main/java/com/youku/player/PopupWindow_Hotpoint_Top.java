/*
 * Shows a hot-point popup with a point's title and formatted start time; tapping it asks the
 * player to jump to that point. The constructor inflates the layout, binds its views, fills them
 * and keeps the point's coordinates. show displays the popup once, and then a background thread
 * posts SHOW_Bottom. The handler, running on the constructing thread, moves the popup above the
 * point and opens a PopupWindow_Hotpoint_Bottom marker at the same coordinates. dismiss closes
 * both popups.
 */
package com.youku.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player.goplay.Point;
import com.youku.player.tools.F;

public class PopupWindow_Hotpoint_Top {

	private Handler mainHandler;
	private SeekBar seekBar_progress;
	private Context con;
	private final int SHOW_Bottom = 0x65;
	private Handler handler;
	private PopupWindow pw;
	private LinearLayout layout;
	private PopupWindow_Hotpoint_Bottom pb;
	private TextView textview_pointContent;
	private TextView textview_pointTime;
	private ImageView imageview_pointImg;
	private Point point;
	private View parrentView;
	int pointX;
	int pointY;

	public PopupWindow_Hotpoint_Top(final Context mCon, Handler mHandler, int x, int y, Point point,
			SeekBar seekbar_progress) {
		con = mCon;
		mainHandler = mHandler;
		this.seekBar_progress = seekbar_progress;
		this.point = point;
		if (pw == null) {
			LayoutInflater inflater_one = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout_view_one = inflater_one.inflate(
					R.layout.player_pad_popup_hotpoint_top, null);
			pw = new PopupWindow(layout_view_one, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, false);
			pw.setOutsideTouchable(true);
			final Drawable drawable = con.getResources().getDrawable(R.drawable.player_pad_hotpoint_popup_bg_top);
			pw.setBackgroundDrawable(drawable);

			findView(layout_view_one);

			// Runs after findView because it writes into the views that findView binds.
			init();

			pointX = x;
			pointY = y;

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHOW_Bottom:
						if (pw.isShowing()) {
							pw.dismiss();

							Drawable drawable_bottom = con.getResources().getDrawable(R.drawable.player_pad__hotpoint_popup_1);
							
							// Centres the popup on pointX and raises it by its own height plus
							// three heights of the bottom drawable. Width and height are read only
							// after the first show, since a view that has not been laid out
							// reports zero size. With pointX 400, pointY 500, a 200 by 80 layout
							// and a drawable 20 high, it lands at (300, 360).
							pw.showAtLocation(parrentView, Gravity.LEFT | Gravity.TOP, pointX - (layout.getWidth()/2), pointY - layout.getHeight() - drawable_bottom.getIntrinsicHeight() * 3);
							pb = new PopupWindow_Hotpoint_Bottom(con, pointX, pointY);
							pb.show(parrentView);
						}
						break;
					}
				}
			};
		}
	}

	private void findView(View view) {
		layout = (LinearLayout) view.findViewById(R.id.layout);
		textview_pointContent = (TextView) view.findViewById(R.id.pointContent);
		textview_pointTime = (TextView) view.findViewById(R.id.pointTime);
		imageview_pointImg = (ImageView) view.findViewById(R.id.pointImg);
	}

	private void init() {
		String startTime = F.formatTime((long) point.start);
		textview_pointContent.setText(point.title);
		textview_pointTime.setText(startTime);
		
		// A tap sends message code 204 to mainHandler, with the point's start cut to an int as
		// arg1. It then moves the seek bar to the same value and closes both popups.
		layout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 204;
				msg.arg1 = (int) point.start;
				mainHandler.sendMessage(msg);
				
				seekBar_progress.setProgress((int) point.start);
				
				dismiss();
			}
			
		});
	}

	public void show(View RelateView) {
		parrentView = RelateView;
		if (pw != null) {
			// A first placement 420 px above pointY; the SHOW_Bottom handler dismisses it and
			// shows it again in its final spot.
			pw.showAtLocation(parrentView, Gravity.LEFT, pointX, pointY - 420);
		}
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(SHOW_Bottom);
			}
		}.start();
	}

	public boolean dismiss() {
		boolean result = false;
		try {
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				result = true;
				// The bottom marker is closed only when the top popup was showing, and the return
				// value reflects only the top popup.
				if (pb != null) {
					pb.dismiss();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

}
