/*
 * Reads query parameters from the Uri stored in a Bundle under the key "intent_data".
 */
package com.youku.pad.framework.params;

import android.net.Uri;
import android.os.Bundle;

public class BundleParams extends UriParams {

	private BundleParams(Bundle bundle) {
		super((Uri) bundle.getParcelable("intent_data"));
	}

	public static BundleParams fromBundle(Bundle bundle) {
		// The assert only runs when assertions are enabled; otherwise a null bundle fails inside
		// the constructor.
		assert bundle != null;
		return new BundleParams(bundle);
	}

}
