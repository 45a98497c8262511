/*
 * Hosts HomeScgDetailFragment through WrapFragmentActivity. DisplayScaler metrics are applied with
 * true before super.onCreate and again on each resume, then with false on pause, so the true
 * setting holds only while this activity is in the foreground.
 */
package com.youku.pad.home.bizs.scg.detail.view;

import android.os.Bundle;

import com.youku.pad.framework.activity.WrapFragmentActivity;
import com.youku.pad.util.DisplayScaler;

public class PadHomeScgDetailActivity extends WrapFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		DisplayScaler.applyDisplayMetrics(true, this);

		super.onCreate(savedInstanceState);

	}



	@Override
	protected Class wrapFragmentClass() {
		return HomeScgDetailFragment.class;
	}



	@Override
	protected void onResume() {

		super.onResume();
		DisplayScaler.applyDisplayMetrics(true, this);
	}



	@Override
	protected void onPause() {

		super.onPause();
		DisplayScaler.applyDisplayMetrics(false, this);
	}



}
