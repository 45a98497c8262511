package com.youku.analytics;

import java.util.HashMap;

/**
 * 播放vv统计需要的来源参数，由AnalyticsApi.onVideoPlay写入。
 */
public interface UtVVTrackInterface {
	void setSpm_urlForVV(String args);

	String getSpm_urlForVV();

	void setTrack_info_urlForVV(String args);

	String getTrack_info_urlForVV();

	void setVvlink(String args);

	String getVvlink();

	void setScgid(String args);

	String getScgid();

	void setScm(String args);

	String getScm();

	void setUtParamUrl(String args);

	String getUtParamUrl();

	void setLastControlArgsMap(HashMap<String, String> args);
}
