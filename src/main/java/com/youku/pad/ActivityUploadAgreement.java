package com.youku.pad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 上传服务条款：显示条款文字。
 */
public class ActivityUploadAgreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.upload_agreement_title);
		TextView text = new TextView(this);
		text.setText(R.string.upload_agreement);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
