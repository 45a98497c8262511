/*
 * Callbacks for publish actions, with error category codes passed to onFail.
 */
package com.youku.pad.planet.publish;

import java.util.Map;

public interface CallBack {
	int ERROR_UNKNOWN = -1;
	int ERROR_CHECK = 1;
	int ERROR_TOAST = 2;
	int ERROR_RELEA_NAME = 3;

	void onFail(int statusCode, String errMsg);

	void onSuccess(Map<String, Object> params);
}
