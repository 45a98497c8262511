/*
 * Shows a small popup with a background drawable near the point (x, y), anchored to a given view.
 * show places it once, and a background thread at once posts SHOWN to the Handler built in the
 * constructor. That Handler's later dismiss and re-show therefore run on the constructing thread's
 * message loop. dismiss hides the popup if it is visible.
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
import android.widget.PopupWindow;

import com.youku.pad.R;

public class PopupWindow_Hotpoint_Bottom {

	private Context con;
	private static final int SHOWN = 100;
	private Handler handler;
	private PopupWindow pw;
	private View parentView;
	int x;
	int y;

	public PopupWindow_Hotpoint_Bottom(final Context mCon, int x, int y) {
		con = mCon;
		if (pw == null) {
			LayoutInflater inflater_one = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout_view_one = inflater_one.inflate(
					R.layout.player_pad_popup_hotpoint_bottom, null);
			pw = new PopupWindow(layout_view_one, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			pw.setOutsideTouchable(true);
			final Drawable drawable = con.getResources().getDrawable(R.drawable.player_pad__hotpoint_popup_1);
			pw.setBackgroundDrawable(drawable);
			this.x = x;
			this.y = y;

			// The final spot is the drawable's full intrinsic height above y and 7 px left of x:
			// with x 100, y 300 and a height of 20, the popup moves to (93, 280).
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHOWN:
						if (pw.isShowing()) {
							int height = drawable.getIntrinsicHeight();
							pw.dismiss();
							pw.showAtLocation(parentView, Gravity.LEFT
									| Gravity.TOP, x - 7, y - height);
						}
						break;
					}
				}
			};
		}
	}

	public void show(View RelateView) {
		// Stored first because the SHOWN handler re-shows against this view.
		parentView = RelateView;
		if (pw != null) {
			pw.showAtLocation(RelateView, Gravity.LEFT | Gravity.TOP, x - 5, y - 8);
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(SHOWN);
				}
			}.start();
		}
	}

	/**
	 * 收回PopupWindow
	 */
	public boolean dismiss() {
		// Returns true only when a visible popup was dismissed; a thrown exception is ignored and
		// gives false.
		boolean result = false;
		try {
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

}
