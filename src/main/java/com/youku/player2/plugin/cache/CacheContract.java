/*
 * Declares the presenter and view halves of a download and cache screen as two nested interfaces.
 * The presenter covers series video lists, single, password-protected and bulk download creation,
 * download condition checks, click and exposure tracking, and navigation to cache or payment
 * screens. The view covers UI refresh hooks, storage and network warning dialogs, and teardown.
 * View is typed as BaseView<Presenter>, so each view is parameterised on this presenter.
 */
package com.youku.player2.plugin.cache;

import android.app.Activity;
import android.os.Handler;
import android.widget.AbsListView;

import com.youku.detail.api.IDownloadManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.service.download.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CacheContract {

  /**
   * Besides actions, the presenter exposes shared state that a view can read: a Handler, the
   * selected definitions and languages, and the auto-download loading, status and visibility
   * flags.
   */
  public interface Presenter extends BasePresenter {


    Activity getActivity();

    void setProgressValues();

    List<SeriesVideo> getSeriesVideos();

    void refreshData();

    void initData();

    void showStorageWarnDialog();

    int getSeriesDataState();

    AbsListView.OnScrollListener getSeriesScrollListener();

    void initNoTrailerSeriesVideoList();

    void trackStartDownloadClick(int position,SeriesVideo singleDownload,int multiSelect,int start);

    void gotoCachePageActivity();

    void goVipProductPayActivty();

    void createPasswordVideoDownload(SeriesVideo singleDownload,String videoId);

    void createSingleDownload(SeriesVideo singleDownload);

    void getAutoDownLoadData();

    void createAllDownload();

    void startAllDownload();

    String getDownloadProgress(DownloadInfo info);

    List<String> getDefinitions();

    boolean isPlayPlayList();

    boolean isShowSeriesGrid();

    void setSelectAllCount(int count);

    int checkDownloadCondition(SeriesVideo series, boolean multiSelect, boolean isemp);

    void definition1080pClick(String definition,String videoid);

    void showAutoTip();

    boolean canShowOppo();

    void exposure1080P(String videoId);

    boolean doCanCache(boolean showAutoDownload, SeriesVideo series);

    ArrayList<String> getLanguages();

    LinkedHashMap<String, String> getSelecteds();

    Handler getMHandler();

    boolean getAutoDownloadLoading();

    boolean getAutoDownloadStatus();

    boolean getShowAutoDownload();

    void requestSeriesData();

    String getShowVideostageTitle();

    IDownloadManager getDownloader();
    boolean isVideoInfoDataValid();

    List<SeriesVideo> getSeriesVideosList();
  }

  /**
   * The view reports whether its initialisation succeeded and whether the authority tip is
   * showing, and it decides through doCanShowWarnDialog whether a warning dialog may appear for a
   * given series video.
   */
  public interface View extends BaseView<Presenter> {

    void initSecondUI();

    void updateUI(boolean multiSelect);

    void updateDownloadingUI(SeriesVideo seriesVideosList, boolean state);

    void updateDownloadFinishedUI();

    void updateFailUI();

    android.view.View.OnClickListener getStorageWarnDialogCancelListener();

    boolean getIsShowAuthorityTip();

    boolean getIsInitViewSuccess();

    boolean doCanShowWarnDialog(boolean isShowWarnDialog, SeriesVideo series);

    void show3gCacheDialog(boolean showAutoDownload, SeriesVideo series);

    void destroyView();
  }
}
