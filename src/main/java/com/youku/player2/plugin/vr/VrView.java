/*
 * Lazily inflated overlay that catches touches for the VR layer and shows a radar of the viewing
 * direction. Scrolls go to the presenter as pan moves, confirmed single taps as tap events, and a
 * tap on the radar recenters. While the radar is shown it is the controller's perspective
 * listener, so each angle from the reader thread is converted and posted to the view thread to
 * turn the radar.
 */
package com.youku.player2.plugin.vr;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.view.PluginFullScreenVRRadarView;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class VrView extends LazyInflatedView implements View.OnClickListener, View.OnTouchListener, BaseView<VrPlugin> {

	private GestureDetector mGestureDetector;
	private VrPlugin mPresenter;
	private VrGyroscopeController mGyroController;

	public VrView(Context context, ILMLayerManager<ViewGroup> manager, String layerId) {
		super(context, manager, layerId, R.layout.player_overlay_vr);
	}

	@Override
	protected void onInflate(View inflatedView) {
		mGestureDetector = new GestureDetector(this.getContext(), new GestureListener());
		// The radar is looked up only here, so showVRRadarView called before inflation does
		// nothing.
		pluginFullScreenVRRadarView = (PluginFullScreenVRRadarView) inflatedView.findViewById(R.id.VRRadarView);
		inflatedView.setOnTouchListener(this);
		showVRRadarView();
	}

	@Override
	public void setPresenter(VrPlugin presenter) {
		this.mPresenter = presenter;

	}

	public void setmGyroController(VrGyroscopeController mGyroController) {
		this.mGyroController = mGyroController;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private PluginFullScreenVRRadarView pluginFullScreenVRRadarView = null;
	private float mVRPerspectiveAngle;
	/**
	 * Reads the angle field when it runs, so a burst of posts shows the newest angle.
	 */
	private Runnable mVRPerspectiveUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			pluginFullScreenVRRadarView.setRaderAngle(mVRPerspectiveAngle);
		}
	};

	/**
	 * Needs both inflation and the controller; without a controller the radar shows but never
	 * turns.
	 */
	public void showVRRadarView() {
		if (pluginFullScreenVRRadarView != null) {
			pluginFullScreenVRRadarView.setVisibility(View.VISIBLE);
			pluginFullScreenVRRadarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					pluginFullScreenVRRadarView.onClick();
					mPresenter.recenterPerspective();
				}

			});
			if (mGyroController != null) {
				mGyroController.setPerspectiveListener(new VrGyroscopeController.OnVRPerspectiveUpdatedListener() {

					@Override
					public void onVRPerspectiveUpdated(float angle) {
						if (pluginFullScreenVRRadarView != null) {
							// -90 maps to 0, 0 to -90, and 90 to 180; both branches give 90 at
							// ±180, so the radar does not jump where the input wraps.
							if (angle <= 0 && angle >= -180) {
								mVRPerspectiveAngle = -angle - 90;
							} else if (angle >= 0 && angle <= 180) {
								mVRPerspectiveAngle = -angle + 270;
							}

							// The callback runs on the reader thread, and views must be changed on
							// the UI thread, so the update is posted.
							getInflatedView().post(mVRPerspectiveUpdateRunnable);
						}
					}
				});
			}
		}
	}

	public void hideVRRadarView() {
		if (pluginFullScreenVRRadarView != null) {
			pluginFullScreenVRRadarView.setVisibility(View.GONE);
			pluginFullScreenVRRadarView.setOnClickListener(null);
		}
		if (mGyroController != null) {
			// Clearing the listener stops the angle callbacks while the radar is hidden.
			mGyroController.setPerspectiveListener(null);
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mPresenter.onSingleTapConfirmed();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The distances are the last position minus the current one, so a drag to the right
			// arrives as a negative x.
			mPresenter.panGuesture(MotionEvent.ACTION_MOVE, distanceX, distanceY);
			return true;
		}
	}

}
