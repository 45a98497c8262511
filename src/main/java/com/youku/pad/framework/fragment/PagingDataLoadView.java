package com.youku.pad.framework.fragment;

import java.util.List;

/**
 * Contract for a view that shows loading, success, failure and empty states for the first page and
 * for later pages, and that either replaces or extends its list.
 */
public interface PagingDataLoadView {

    void showNoData();

    boolean isDataEmpty();

    void showLoading();

    void showSuccess();

    void showFailure(String msg);

    void showAllPageLoaded();

    void showNextPageLoading();

    void showNextPageSuccess();

    void showNextPageFailure();

    void flushData(List data);

    void appendData(List data);
}
