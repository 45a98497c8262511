/*
 * Callbacks and lookups the detail presenter uses to report results, reach the current SectionData
 * and read orientation resources.
 */
package com.youku.pad.home.bizs.scg.detail.view;

import android.content.res.Resources;

import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.youku.pad.home.domain.model.SectionData;

public interface IHomeScgDetailView {
	void onSuccess(SectionData contentData);
	void onLoadMoreSuccess(SectionData contentData, AsyncPageLoader.LoadedCallback callback);
	SectionData getScgDetailVO();
	Resources getCurrentResources();
	void onNoData();
	void onError();
}
