/*
 * Reads query parameters from the data Uri of an Intent.
 */
package com.youku.pad.framework.params;

import android.content.Intent;

public class IntentParams extends UriParams {

	private IntentParams(Intent intent) {
		super(intent.getData());
	}

	public static IntentParams fromIntent(Intent intent) {
		assert intent != null;
		return new IntentParams(intent);
	}


}
