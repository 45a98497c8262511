/*
 * Shows a panel for choosing which episodes of the current series to cache, and sets the
 * definition and language used for new downloads. It works as the view half of CacheContract. The
 * presenter owns the data (series videos, definitions, languages and the selection map), and this
 * class draws it and forwards clicks. After setPresenter, inflation runs onInflate, which binds
 * the widgets and starts the presenter's data load. The presenter then calls updateUI to bind a
 * grid or list adapter and refresh the bottom bar and pickers. An episode tap is checked with
 * checkDownloadCondition: outside select mode it starts or cancels one download, and in select
 * mode it toggles the episode in the presenter's selection map, which start_download later turns
 * into a batch download.
 */
package com.youku.player2.plugin.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.utils.Util;
import com.taobao.android.nav.Nav;
import com.youku.detail.adapter.CacheDefinitionListAdapter;
import com.youku.detail.adapter.CacheSeriesBaseAdapter;
import com.youku.detail.adapter.CacheSeriesGridAdapter;
import com.youku.detail.adapter.CacheSeriesListAdapter;
import com.youku.detail.api.IDownloadManager;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.detail.view.PluginSeriesRetryView;
import com.youku.detail.widget.DownloadAnimationUtils;
import com.youku.detail.widget.YoukuPlayerTipDialog;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.DefinitionUtils;
import com.youku.player.module.LanguageBean;
import com.youku.oneplayerbase.view.Loading;
import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.player.view.ToggleView;
import com.youku.player2.account.CacheSelectState;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance is the click listener for every control, both episode views and the retry button,
 * so onClick and onItemClick dispatch by view id or by view identity.
 */
public class CacheView extends LazyInflatedView implements View.OnClickListener, AdapterView.OnItemClickListener, CacheContract.View {
    public static final String TAG = CacheView.class.getSimpleName();
    /**
     * Copied from the presenter in setPresenter and used only as the host for the password dialog
     * fragment; the dialog is not shown when this is not a FragmentActivity.
     */
    Activity mActivity;
    private View button_layout;
    private View select_layout;
    private TextView select_all;
    private TextView cache_cancel;
    private TextView start_download;
    private View cache_select_videos;
    private View quality_layout;
    private View language_layout;
    private TextView quality_text = null;
    private TextView language_text = null;
    private View definition_list_footer;
    private View language_list_footer;
    private ListView definition_list;
    private ListView language_list;
    private ImageView language_list_header;
    /**
     * 缓存剧集界面，剧集
     */
    private View cache_fragment_base_view = null;
    /**
     * Only one of the grid and the list is visible at a time; updateUI picks which, and both are
     * bound to the same adapter field.
     */
    private GridView cache_series_fragment_gridview;
    private ListView cache_series_fragment_listview;
    private PluginSeriesRetryView plugin_series_fragment_retry_view = null;
    private Loading plugin_loading_progressbar_img;
    private View title_line;
    private ImageView adv_logo;
    private TextView down_list;
    private TextView down_list_num;

    private View mPluginAutoDownloadTipView;
    private View definition_list_layout;
    private View language_list_layout;

    /**
     * Set by the first updateUI call that finds videos and kept until destroyView nulls it; later
     * calls ignore the new adapter they are given, so a grid/list switch rebinds this same object.
     */
    public CacheSeriesBaseAdapter adapter;
    private CacheDefinitionListAdapter mAdapter_definition;
    private CacheDefinitionListAdapter mAdapter_language;

    /**
     * Fetched from the presenter once and attached only to the grid view.
     */
    private AbsListView.OnScrollListener seriesScrollListener;

    CacheContract.Presenter mPresenter;

    /**
     * Set at the end of initView and cleared in destroyView; updateDownloadFinishedUI does nothing
     * while it is false.
     */
    private boolean isInitViewSuccess = false;
    /**
     * Recomputed on each selectAll: true when any episode returned code 4 or 5. The presenter
     * reads it through getIsShowAuthorityTip.
     */
    private boolean isShowAuthorityTip = false;
    /**
     * Once the mobile-network notice has been shown, this instance never shows it again, and later
     * off-Wi-Fi downloads go straight to continueDownload.
     */
    public boolean isShown3gAllowCacheDialog = false;
    /**
     * The dialogs are kept in fields so the shared listeners further down can dismiss whichever
     * instance is current.
     */
    private YoukuPlayerTipDialog mVipDownloadDialog;
    private YoukuPlayerTipDialog mDefinitionVipDialog;
    private YoukuPlayerTipDialog m3gAllowCacheDialog;
    private YoukuPlayerTipDialog m3gLimitCacheDialog;
    private YoukuPlayerTipDialog mCancelCacheDialog;
    private YoukuPlayerTipDialog mStorageWarnDialog;
    /**
     * Makes exposure1080P fire once per opening of the definition list; onSelectQuality resets it
     * so the next opening can report again.
     */
    private boolean exposuredCache1080p = false;

    ToggleView autoToggle;
    RelativeLayout auto_layout;
    ImageView autoImg;

    /**
     * Only records the layout resource; no widget exists until the base class inflates it and
     * calls onInflate.
     */
    public CacheView(Context context, ILMLayerManager<ViewGroup> layerManager, String index) {
        super(context, layerManager, index, R.layout.player2_cache_fragment_series_cache);
    }

    /**
     * Runs from onInflate and needs mPresenter already set, because both picker adapters are built
     * from the presenter's current definition and language lists.
     */
    private void initView(View inflatedView) {
        // A touch that reaches the root view closes the panel and leaves select mode. Returning
        // true consumes the event so it does not reach views underneath.
        inflatedView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                cancelSelect();
                return true;
            }
        });
        cache_select_videos = inflatedView.findViewById(R.id.cache_select_videos);
        button_layout = inflatedView.findViewById(R.id.bottom_layout);
        select_layout = inflatedView.findViewById(R.id.select_layout);
        select_all = (TextView) inflatedView.findViewById(R.id.select_all);
        cache_cancel = (TextView) inflatedView.findViewById(R.id.cache_cancel);
        start_download = (TextView) inflatedView.findViewById(R.id.start_download);
        quality_text = (TextView) inflatedView.findViewById(R.id.quality_text);
        language_text = (TextView) inflatedView.findViewById(R.id.language_text);
        definition_list = (ListView) inflatedView.findViewById(R.id.definition_list);
        language_list = (ListView) inflatedView.findViewById(R.id.language_list);
        cache_fragment_base_view = inflatedView.findViewById(R.id.cache_fragment_base_view);
        cache_series_fragment_gridview = (GridView) inflatedView.findViewById(R.id.cache_series_fragment_gridview);
        cache_series_fragment_listview = (ListView) inflatedView.findViewById(R.id.cache_series_fragment_listview);

        quality_layout = inflatedView.findViewById(R.id.quality_layout);
        language_layout = inflatedView.findViewById(R.id.language_layout);
        down_list = (TextView) inflatedView.findViewById(R.id.view_cache);
        down_list_num = (TextView) inflatedView.findViewById(R.id.view_cache_num);
        language_list_header = (ImageView) inflatedView.findViewById(R.id.language_list_header);
        title_line = inflatedView.findViewById(R.id.title_line);
        definition_list_footer = inflatedView.findViewById(R.id.definition_list_footer);
        language_list_footer = inflatedView.findViewById(R.id.language_list_footer);
        definition_list_layout = inflatedView.findViewById(R.id.definition_list_layout);
        // Alpha 214 of 255 (about 84%) over near-black, so content under the definition list stays
        // faintly visible.
        definition_list_layout.setBackgroundColor(Color.argb(214, 15, 15, 15));
        language_list_layout = inflatedView.findViewById(R.id.language_list_layout);

        adv_logo = (ImageView) inflatedView.findViewById(R.id.adv_quality_logo);
        plugin_series_fragment_retry_view = (PluginSeriesRetryView) inflatedView.findViewById(R.id.cache_series_fragment_retry_view);

        mPluginAutoDownloadTipView = inflatedView.findViewById(R.id.no_feature_series_autodownload_tip_layout);
        // The retry view, auto-download tip and loading spinner all start hidden; updateUI later
        // decides which one, if any, to show.
        plugin_series_fragment_retry_view.hide();
        mPluginAutoDownloadTipView.setVisibility(View.GONE);
        plugin_loading_progressbar_img = (Loading) inflatedView.findViewById(R.id.plugin_loading_progressbar_img);
        plugin_loading_progressbar_img.setVisibility(View.GONE);

        // A tap goes through onSelectQuality, which can refuse a non-VIP 1080p choice and leave
        // the list open with the old label.
        mAdapter_definition = new CacheDefinitionListAdapter(getContext(), mPresenter.getDefinitions(), new CacheDefinitionListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onSelectQuality(index);
            }
        });

        // A language tap applies at once. It sets the label, then the download service language
        // (the display text is mapped back through LanguageBean.getSelectLanguage), then closes
        // the list. There is no VIP check here.
        mAdapter_language = new CacheDefinitionListAdapter(getContext(), mPresenter.getLanguages(), new CacheDefinitionListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                language_text.setText(mPresenter.getLanguages().get(index));
                ServiceLocator.getService(IDownload.class).setDownloadLanguage(LanguageBean.getSelectLanguage((mPresenter.getLanguages().get(index))));
                hideLanguage();
            }
        });

        autoToggle = (ToggleView) inflatedView.findViewById(R.id.auto_switch);
        auto_layout = (RelativeLayout) inflatedView.findViewById(R.id.autodownload_layout);
        autoImg = (ImageView) inflatedView.findViewById(R.id.auto_tip);
        autoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.showAutoTip();
            }
        });

        setOnClickListener();
        // Set last, so an exception in any step above leaves it false.
        isInitViewSuccess = true;
    }

    //*** Logic High Level View ***//
    private void setOnClickListener() {
        // Every button routes to this class's onClick. The retry view is wired through
        // setEmptyClickListener, and onClick matches its retry button by identity rather than by
        // id.
        quality_layout.setOnClickListener(this);
        language_layout.setOnClickListener(this);
        down_list.setOnClickListener(this);
        down_list_num.setOnClickListener(this);
        cache_select_videos.setOnClickListener(this);
        definition_list_footer.setOnClickListener(this);
        language_list_footer.setOnClickListener(this);
        select_all.setOnClickListener(this);
        cache_cancel.setOnClickListener(this);
        start_download.setOnClickListener(this);
        plugin_series_fragment_retry_view.setEmptyClickListener(this);

        // Both episode views route taps to onItemClick, which indexes mPresenter.getSeriesVideos()
        // by position, so the adapter's data must be that same list in the same order.
        cache_series_fragment_gridview.setOnItemClickListener(this);
        cache_series_fragment_listview.setOnItemClickListener(this);

        autoToggle.setOnClickListener(this);
    }

    /**
     * Delegates to the downloader and does nothing when the presenter has no downloader.
     */
    private void showVipDialog() {
        IDownloadManager downloader = mPresenter.getDownloader();
        if (downloader != null) {
            downloader.showVipDialog();
        }
    }

    /**
     * Ignores an index outside the presenter's definition list. Format code 8 (marked 1080p) first
     * reports the click, then for a non-VIP user shows the VIP dialog and returns early, leaving
     * the label, the stored format and the open list unchanged. Any other choice, or 1080p for a
     * VIP, updates the label, the download service format and then closes the list.
     */
    private void onSelectQuality(int index) {
        if (index < 0 || mPresenter.getDefinitions() == null || index >= mPresenter.getDefinitions().size()) {
            return;
        }
        String definition = mPresenter.getDefinitions().get(index);
        exposuredCache1080p = false;
        int definitionCode = DefinitionUtils.getFormatByDefinition(definition);
        // 1080p
        if (definitionCode == 8) {
            mPresenter.definition1080pClick("a2h08.8165823.fullplayer.downloadbuttonvip", "downloadbutton1080p");
            if (isEmptyd3()) {
                return;
            }
        }
        quality_text.setText(definition);
        ServiceLocator.getService(IDownload.class).setDownloadFormat(definitionCode);
        hideQuality();
    }

    /**
     * Returns true, after showing the VIP dialog, only when DetailUtils.isVip() is false; true
     * makes onSelectQuality abort. Both dialog buttons re-highlight the definition still on the
     * label, undoing the refused tap in the list.
     */
    private boolean isEmptyd3() {
        boolean isEmpty = false;
        if (!DetailUtils.isVip()) {
            // 登录／开通
            mDefinitionVipDialog = new YoukuPlayerTipDialog(mContext.getString(R.string.definition_vip_dialog_titile), "登录／开通", "取消", definitionVipDialogConfirmListener, definitionVipDialogCancelListener);
            mDefinitionVipDialog.showDialog(mPresenter.getActivity());
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Header and bottom-bar controls are matched by resource id first. The two list footers and
     * the retry button are compared by object identity in the last branches.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.quality_layout) {
            showQuality();
        } else if (id == R.id.select_all) {
            selectAll();
        } else if (id == R.id.cache_cancel) {
            cancelSelect();
        } else if (id == R.id.language_layout) {
            showLanguage();
        } else if (id == R.id.view_cache || id == R.id.view_cache_num) {
            mPresenter.gotoCachePageActivity();
        } else if (id == R.id.auto_switch) {
            //自动缓存按钮点击: 此处不处理
        } else if (id == R.id.start_download) {
            // Leaving select mode restores the normal bottom bar before the batch starts, but the
            // selection map is kept, because the batch path reads it for the download and its
            // tracking count.
            updateSelectUI(false);
            mPresenter.startAllDownload();
        } else if (view == definition_list_footer) {
            hideQuality();
        } else if (view == language_list_footer) {
            hideLanguage();
        } else if (view == plugin_series_fragment_retry_view.series_fragment_retry_button) {
            doClickEmptyView();
        }
    }

    /**
     * True when at least one episode with a video id returns code 0 or 3 from
     * checkDownloadCondition with both flags false; this decides whether select-all is enabled.
     * Code 3 counts, so a list holding only code-3 episodes still enables select-all, and pressing
     * it then shows the VIP dialog instead of selecting anything.
     */
    private boolean checkSelectAll() {
        boolean result = false;
        int size = 0;
        if (mPresenter.getSeriesVideos() != null) {
            for (SeriesVideo seriesVideo : mPresenter.getSeriesVideos()) {
                if (seriesVideo != null && seriesVideo.getVideoid() != null) {
                    int code = mPresenter.checkDownloadCondition(seriesVideo, false, false);
                    if (code != 0 && code != 3) {
                        continue;
                    }
                    size++;
                }
            }
        }
        if (size > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Enters select mode and adds each code-0 episode to the presenter's map (video id to title).
     * The size check runs only after an add, and the loop stops at 100 entries. The map is not
     * cleared first, so earlier picks count toward the limit: with 99 already selected, the next
     * code-0 episode makes 100 and ends the loop. Any code-3 episode sets a flag that shows the
     * VIP dialog once, after the UI refresh; codes 4 and 5 set the authority tip flag.
     */
    private void selectAll() {
        if (mPresenter.getSeriesVideos() != null) {
            CacheSelectState.setSelectMode(true);
            isShowAuthorityTip = false;
            int code = -1;
            boolean isVip = false;
            for (SeriesVideo seriesVideo : mPresenter.getSeriesVideos()) {
                if (seriesVideo != null && seriesVideo.getVideoid() != null) {
                    code = mPresenter.checkDownloadCondition(seriesVideo, false, true);
                    if (code == 0) {
                        String id = seriesVideo.getVideoid();
                        mPresenter.getSelecteds().put(id, seriesVideo.getTitle());
                        if (mPresenter.getSelecteds().size() >= 100) {
                            break;
                        }
                    } else {
                        if (code == 3) { //1080P, isVip
                            isVip = true;
                        }
                        if (code == 5 || code == 4) {
                            isShowAuthorityTip = true;
                        }
                    }
                }
            }
            // The recorded count is the whole map size, including picks made before this pass.
            mPresenter.setSelectAllCount(mPresenter.getSelecteds().size());
            //促使UI刷新
            updateSelectUI(true);
            //1080P, isVip 显示VIP购买弹层
            if (isVip) {
                mPresenter.definition1080pClick("a2h08.8165823.fullplayer.vipdownload", "vipdownload");
                showVipDialog();
            }
        }
    }

    //*** Data Logic Low Level View ***//
    private void cancelSelect() {
        // Leaves select mode completely. The global flag goes off, the map and recorded count are
        // reset, and then the bar and adapter are redrawn from the now empty map. This also runs
        // on every background touch through initView.
        CacheSelectState.setSelectMode(false);
        mPresenter.getSelecteds().clear();
        mPresenter.setSelectAllCount(0);
        updateSelectUI(false);
    }

    /**
     * Select mode is inferred from whether the confirm bar is visible, not from CacheSelectState.
     * Codes 0 and 7 are acted on: outside select mode they download or cancel the episode, inside
     * it they toggle its selection. Code 3 shows the VIP dialog in either mode, and code 5 opens
     * the password dialog only outside select mode. A click is tracked only outside select mode
     * and never for code 7.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final SeriesVideo seriesVideo = mPresenter.getSeriesVideos().get(position);
        boolean mSelectPlayMode = false;
        mSelectPlayMode = cache_select_videos.getVisibility() == View.VISIBLE ? true : false;
        int code = mPresenter.checkDownloadCondition(seriesVideo, true, mSelectPlayMode);
        if (!mSelectPlayMode && code != 7) {
            mPresenter.trackStartDownloadClick(1, seriesVideo, 1, code);
        }
        if (code == 0 || code == 7) {
            if (!mSelectPlayMode) {
                downloadOrCancelSingle(seriesVideo, view);
            } else {
                selectOrCancelSingle(seriesVideo);
            }
        } else {
            if (code == 3) {     //1080P, isVip
                mPresenter.definition1080pClick("a2h08.8165823.fullplayer.vipdownload", "vipdownload");
                showVipDialog();
            }
            if (!mSelectPlayMode && code == 5) {
                showCachePasswordDialog(seriesVideo, view);
            }
        }
    }

    /**
     * Three outcomes. With no download record, a new download starts. An unfinished record is
     * cancelled, with a confirm dialog only when its progress is above zero. A finished record is
     * left alone with no feedback.
     */
    private void downloadOrCancelSingle(final SeriesVideo video, final View ivAnimationStart) {
        if (video == null) {
            return;
        }
        final IDownload downloadService = ServiceLocator.getService(IDownload.class);

        // deleteDownloadingVideos takes a map keyed by video id, so a one-entry map is built even
        // when the info lookup returned null.
        final Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        DownloadInfo info = (video == null || TextUtils.isEmpty(video.getVideoid())) ? null : downloadService.getDownloadInfo(video.getVideoid());
        map.put(video.getVideoid(), info);
        // 文件存在，并且未下载完成则询问是否取消下载。
        if (downloadService != null && downloadService.existsDownloadInfo(video.getVideoid())) {
            // 正在下载
            if (!downloadService.isDownloadFinished(video.getVideoid())) {
                //取消
                if (info != null && info.getProgress() != 0.0D) {
                    // The dialog title includes the presenter's formatted progress. Confirming
                    // deletes the download, redraws the item and tracks code 8, while the
                    // no-progress path tracks code 7, so the two cancellation routes stay apart in
                    // tracking.
                    mCancelCacheDialog = new YoukuPlayerTipDialog(getContext().getString(R.string.cancel_cache_dialog_titile, mPresenter.getDownloadProgress(info)), "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            downloadService.deleteDownloadingVideos(map);
                            mCancelCacheDialog.dismiss();
                            updateDownloadingUI(video, false);
                            mPresenter.trackStartDownloadClick(1, video, 1, 8);
                        }
                    }, cancelCacheDialogCancelListener);
                    mCancelCacheDialog.showDialog(mPresenter.getActivity());
                } else {
                    downloadService.deleteDownloadingVideos(map);
                    updateDownloadingUI(video, false);
                    mPresenter.trackStartDownloadClick(1, video, 1, 7);
                }
            }
        } else { // 文件不存在，自动添加到下载列表中
            startSingleDownload(video, ivAnimationStart);
        }
    }

    /**
     * 密码缓存弹层展示
     */
    private void showCachePasswordDialog(final SeriesVideo seriesVideo, final View ivAnimationStart) {
        // The entered password goes straight to startPasswordVideoDownload, which skips the
        // storage and network checks of startSingleDownload. The fragment is added with
        // commitAllowingStateLoss, so it does not throw if the activity has already saved its
        // state.
        PasswordInputDialog passwordInputDialog = PasswordInputDialog.newInstance(R.string.player_error_dialog_password_required, new PasswordInputDialog.PasswordInputDialogInterface() {
            @Override
            public void onPositiveClick(String password) {
                startPasswordVideoDownload(seriesVideo, password, ivAnimationStart);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        if (mActivity != null && mActivity instanceof FragmentActivity) {

            FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
            transaction.add(passwordInputDialog, PasswordInputDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * If the service forbids mobile downloads, a limit dialog offers settings, and its second
     * button still continues the download. Otherwise the notice is shown only on first use, and
     * later calls continue at once. single chooses between one episode and the current selection.
     */
    @Override
    public void show3gCacheDialog(final boolean single, final SeriesVideo video) {
        IDownload service = ServiceLocator.getService(IDownload.class);
        if (service != null && !service.canUse3GDownload()) {
            m3gLimitCacheDialog = new YoukuPlayerTipDialog(getContext().getString(R.string.limit_cache_dialog_title),
                    "更改设置", "仅wifi下缓存",
                    onClickChangeSettingListener, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    continueDownload(single, video);
                    m3gLimitCacheDialog.dismiss();
                }
            });

            m3gLimitCacheDialog.showDialog(mPresenter.getActivity());
        } else if (!isShown3gAllowCacheDialog) {
            m3gAllowCacheDialog = new YoukuPlayerTipDialog(getContext().getString(R.string.allow_cache_dialog_title), "更改设置", "继续缓存",
                    onClickChangeSettingListener, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    continueDownload(single, video);
                    m3gAllowCacheDialog.dismiss();
                }
            });
            m3gAllowCacheDialog.showDialog(mPresenter.getActivity());
            isShown3gAllowCacheDialog = true;
        } else {
            continueDownload(single, video);
        }
    }

    /**
     * The single branch matches the direct path of startSingleDownload but without the fly-in
     * animation. The batch branch creates downloads for the selection, closes the panel, tracks
     * the selection size and then zeroes the recorded count. The map itself is left as it is.
     */
    public void continueDownload(boolean single, SeriesVideo video) {
        if (single) {
            mPresenter.createSingleDownload(video);
            updateDownloadingUI(video, true);
        } else {
            mPresenter.createAllDownload();
            hide();
            mPresenter.trackStartDownloadClick(2, null, mPresenter.getSelecteds().size(), 0);
            mPresenter.setSelectAllCount(0);
        }
    }

    /**
     * Marks the item with adapter state 11 when a download was just added (isDelay true) or 10
     * when one was removed. After 500 ms on the presenter's handler, it recounts pending downloads
     * and re-checks select-all, so both read the download state half a second after the change.
     */
    @Override
    public void updateDownloadingUI(final SeriesVideo video, final boolean isDelay) {
        if (!isDelay) {
            adapter.update(video.videoId, 10);
        } else {
            adapter.update(video.videoId, 11);
        }
        mPresenter.getMHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                updateViewCacheBtn();
                updateSelectAllBtn();
            }
        }, 500);
    }

    /**
     * Counts episodes in the current list that have a download record and are not finished, and
     * shows that number on the badge; zero hides it. For example, with 12 episodes of which 3 are
     * queued and 2 are complete, the badge shows 3. A null list leaves the badge untouched.
     */
    private void updateViewCacheBtn() {
        final IDownload service = ServiceLocator.getService(IDownload.class);
        if (mPresenter.getSeriesVideos() != null) {
            int size = 0;
            for (int i = 0; i < mPresenter.getSeriesVideos().size(); i++) {
                if (mPresenter.getDownloader() != null && mPresenter.getDownloader().existsDownloadInfo(mPresenter.getSeriesVideos().get(i).videoId)
                        && !service.isDownloadFinished(mPresenter.getSeriesVideos().get(i).videoId)) {
                    size++;
                }
            }
            if (size > 0) {
                down_list_num.setText(size + "");
                down_list_num.setVisibility(View.VISIBLE);
            } else {
                down_list_num.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Toggles the episode id in the shared selection map. Unlike selectAll, there is no 100-entry
     * cap here.
     */
    private void selectOrCancelSingle(SeriesVideo video) {
        String id = video.getVideoid();
        if (mPresenter.getSelecteds().containsKey(id)) {
            mPresenter.getSelecteds().remove(id);
        } else {
            mPresenter.getSelecteds().put(id, video.getTitle());
        }
        updateSelectUI(true);
    }

    //*** Data Logic High Level View ***//
    private void updateSelectUI(boolean isSelectMode) {
        // false shows the select-all/cancel bar on black at alpha 229 (about 90%). true hides that
        // bar, shows the confirm bar with the count, and switches to blue at alpha 76 (about 30%).
        // Visibility changes only when it differs, so repeated calls in select mode just refresh
        // the count.
        if (!isSelectMode) {
            cache_select_videos.setVisibility(View.GONE);
            select_layout.setVisibility(View.VISIBLE);
            button_layout.setBackgroundColor(Color.argb(229, 0, 0, 0));
        } else {
            // For example, four selected episodes give the confirm label followed by (4).
            String txt = mContext.getString(R.string.cache_confirm) + "(" + mPresenter.getSelecteds().size() + ")";
            start_download.setText(txt);
            if (cache_select_videos.getVisibility() != View.VISIBLE) {
                cache_select_videos.setVisibility(View.VISIBLE);
                button_layout.setBackgroundColor(Color.argb(76, 38, 146, 255));
            }
            if (select_layout.getVisibility() != View.GONE) {
                select_layout.setVisibility(View.GONE);
            }
        }
        // With no adapter yet, only the bars change; otherwise the adapter always gets the current
        // map and redraws.
        if (adapter == null) {
            return;
        }
        adapter.setSelecteds(mPresenter.getSelecteds());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateDownloadFinishedUI() {
        if (isInitViewSuccess) {
            mPresenter.initNoTrailerSeriesVideoList();

            adapter.setData(mPresenter.getSeriesVideos());
            adapter.notifyDataSetChanged();
            updateViewCacheBtn();
        }
    }

    /**
     * Returns true when doCanCache refuses the download; before returning it tracks code 9 and
     * shows the storage warning, and callers stop on true. Tracking separates one episode (type 1,
     * count 1) from a batch (type 2 with the selection size).
     */
    @Override
    public boolean doCanShowWarnDialog(boolean single, SeriesVideo video) {
        boolean isShow = false;

        if (!mPresenter.doCanCache(single, video)) {
            if (single) {
                mPresenter.trackStartDownloadClick(1, video, 1, 9);
            } else {
                mPresenter.trackStartDownloadClick(2, null, mPresenter.getSelecteds().size(), 9);
            }
            mPresenter.showStorageWarnDialog();
            isShow = true;
        }
        return isShow;
    }

    /**
     * new Handler() binds to the looper of the calling thread, so setProgressValues runs on that
     * thread 100 ms later.
     */
    private void doGetStorage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.setProgressValues();
            }
        }, 100);
    }

    /**
     * Toggles the definition list. When opening, it reports the 1080p exposure once if video info
     * is valid and the first entry of DefinitionUtils.definition_text is offered. It also closes
     * the language list so only one is open, hides the title line, marks the header selected, and
     * disables the downloads link while the list is up.
     */
    private void showQuality() {
        if (definition_list_layout.getVisibility() == View.GONE) {

            if (mPresenter.isVideoInfoDataValid() && mPresenter.getDefinitions() != null && mPresenter.getDefinitions().contains(DefinitionUtils.definition_text[0]) && !exposuredCache1080p) {
                mPresenter.exposure1080P("a2h08.8165823.fullplayer.downloadclarity");
                exposuredCache1080p = true;
            }

            if (language_list_layout.getVisibility() == View.VISIBLE) {
                hideLanguage();
            }
            title_line.setVisibility(View.GONE);
            quality_layout.setSelected(true); //已经被选择
            down_list.setEnabled(false);
            definition_list_layout.setVisibility(View.VISIBLE);
            setDefinitionAdv();
        } else {
            hideQuality();
        }
    }

    /**
     * The badge shows only when PlayerConfig.resetCounter() returns 1 and the presenter allows it;
     * resetCounter is called on every opening.
     */
    private void setDefinitionAdv() {
        if (PlayerConfig.getInstance().resetCounter() == 1 && mPresenter.canShowOppo()) { // 显示角标的条件
            adv_logo.setImageResource(R.drawable.player_adv_quality_select_logo);
            adv_logo.setScaleType(ImageView.ScaleType.FIT_END);
            adv_logo.setVisibility(View.VISIBLE);
        } else { // 显示原有逻辑
            adv_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes each change made by showQuality; calling it when the list is already hidden just
     * reapplies the same state.
     */
    private void hideQuality() {
        quality_layout.setSelected(false);
        down_list.setEnabled(true);
        definition_list_layout.setVisibility(View.GONE);
        title_line.setVisibility(View.VISIBLE);
    }

    /**
     * Works like showQuality for the language list, plus its header image, but without exposure
     * tracking.
     */
    private void showLanguage() {
        if (language_list_layout.getVisibility() == View.GONE) {
            if (definition_list_layout.getVisibility() == View.VISIBLE) {
                hideQuality();
            }
            title_line.setVisibility(View.GONE);
            language_layout.setSelected(true);  //已被选择
            down_list.setEnabled(false);
            language_list_header.setVisibility(View.VISIBLE);
            language_list_layout.setVisibility(View.VISIBLE);
        } else {
            hideLanguage();
        }
    }

    /**
     * Also runs after each language tap, closing the list and re-enabling the downloads link.
     */
    private void hideLanguage() {
        language_layout.setSelected(false);
        down_list.setEnabled(true);
        language_list_header.setVisibility(View.GONE);
        language_list_layout.setVisibility(View.GONE);
        title_line.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the language stored in the download service when video info is valid, otherwise
     * language id 1.
     */
    private void setLanguageText() {
        if (mPresenter.isVideoInfoDataValid()) {

            final int hasSetLanguage = ServiceLocator.getService(IDownload.class).getDownloadLanguage();
            setLanguageText(hasSetLanguage);
        } else {
            setLanguageText(1);
        }
    }

    /**
     * Shows the description of the LanguageBean whose id matches, but only if the presenter offers
     * that description. Otherwise it falls back to the first offered language, and with none
     * offered, to the Chinese label resource. For example, a stored id whose description is not in
     * getLanguages() shows getLanguages().get(0).
     */
    private void setLanguageText(int languageId) {

        for (LanguageBean languageBean : LanguageBean.ALL_LANGAUGE) {
            if (languageId == languageBean.id && mPresenter.getLanguages() != null && mPresenter.getLanguages().contains(languageBean.desc)) {
                language_text.setText(languageBean.desc);
                return;
            }
        }

        if (mPresenter.getLanguages() != null && mPresenter.getLanguages().size() > 0) {
            language_text.setText(mPresenter.getLanguages().get(0));
        } else {
            language_text.setText(mContext.getString(R.string.language_chinese));
        }
    }

    /**
     * With invalid video info, format 5 is used, which setDefinitionText maps to the SD label.
     */
    private void setDefinitionText() {
        if (mPresenter.isVideoInfoDataValid()) {
            final IDownload downloadService = ServiceLocator.getService(IDownload.class);
            final int downloadFormat = downloadService.getDownloadFormat();
            setDefinitionText(downloadFormat);
        } else {
            setDefinitionText(5);
        }
    }

    /**
     * Only codes 8, 7, 1 and 5 have labels; any other code leaves the previous label as it was.
     */
    private void setDefinitionText(int downloadFormat) {
        if (8 == downloadFormat) {
            quality_text.setText(mContext.getString(R.string.quality_text_hd3));
        } else if (7 == downloadFormat) {
            quality_text.setText(mContext.getString(R.string.quality_text_hd2));
        } else if (1 == downloadFormat) {
            quality_text.setText(mContext.getString(R.string.quality_text_hd));
        } else if (5 == downloadFormat) {
            quality_text.setText(mContext.getString(R.string.quality_text_sd));
        }
    }

    //*** Data Logic Select Video Download ***//
    @Override
    public void initSecondUI() {
        // Labels are set first because the adapters below mark the current choice by matching the
        // label text. A header row appears only with more than one option, but its adapter is
        // bound whenever there is at least one; a null or empty list leaves the adapter as it was.
        initDefinitionUI();
        initLanguageUI();

        //***下载界面***//
        if (mPresenter.getDefinitions() != null && mPresenter.getDefinitions().size() != 0) {
            // The highlighted row is found by text, so the label must equal a list entry exactly
            // to be marked.
            definition_list.setAdapter(mAdapter_definition);
            mAdapter_definition.setDefinitions(mPresenter.getDefinitions());
            mAdapter_definition.setInitSelectedDefinition(quality_text.getText().toString());
            mAdapter_definition.notifyDataSetChanged();
        }

        if (mPresenter.getLanguages() != null && mPresenter.getLanguages().size() != 0) {
            language_list.setAdapter(mAdapter_language);
            mAdapter_language.setDefinitions(mPresenter.getLanguages());
            mAdapter_language.setInitSelectedDefinition(language_text.getText().toString());
            mAdapter_language.notifyDataSetChanged();
        }
    }

    /**
     * One or zero languages hides the header, so there is nothing to choose.
     */
    private void initLanguageUI() {
        if (mPresenter.getLanguages() != null && mPresenter.getLanguages().size() > 1) {
            language_layout.setVisibility(View.VISIBLE);
            setLanguageText();
        } else {
            language_layout.setVisibility(View.GONE);
        }
    }

    /**
     * One or zero definitions hides the header and leaves the quality label as it was.
     */
    private void initDefinitionUI() {
        if (mPresenter.getDefinitions() != null && mPresenter.getDefinitions().size() > 1) {
            quality_layout.setVisibility(View.VISIBLE);
            setDefinitionText();
        } else {
            quality_layout.setVisibility(View.GONE);
        }
    }

    //*** Data Logic Select Video Manager ***//
    @Override
    public void destroyView() {
    	// Widgets stay in place, but the adapter is cleared and dropped, so the next updateUI with
    	// videos installs a fresh one.
    	plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        isInitViewSuccess = false;
        if (null != adapter) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    public boolean getIsInitViewSuccess() {
        return isInitViewSuccess;
    }

    /**
     * Grid is used when the presenter asks for it and is not in playlist mode. After binding, it
     * refreshes select-all, the badge and both pickers.
     */
    @Override
    public void updateUI(boolean isGrid) {
        if (mPresenter.isShowSeriesGrid() && !mPresenter.isPlayPlayList()) {
            updateUI(new CacheSeriesGridAdapter(mContext), true);
        } else {
            updateUI(new CacheSeriesListAdapter(mContext), false);
        }
        updateSelectAllBtn();
        updateViewCacheBtn();
        initSecondUI();
    }

    /**
     * The auto-download row is visible only when the presenter enables it, and the toggle state
     * and loading flag are set only then.
     */
    private void updateAutoDownloadUI(boolean isNetworkAvailable) {
        auto_layout.setVisibility(mPresenter.getShowAutoDownload() ? View.VISIBLE : View.GONE);
        if (mPresenter.getShowAutoDownload()) {
            autoToggle.setState(mPresenter.getAutoDownloadStatus(), mPresenter.getAutoDownloadLoading());
        }
    }

    /**
     * 缓存剧集界面，剧集
     */
    private void updateUI(final CacheSeriesBaseAdapter adapter, boolean isGrid) {
        // Four outcomes. Videos present: bind them. Series data present but the shown list empty:
        // show the auto-download tip. No series data and state 0: show the spinner. Anything else:
        // show the retry view. getSeriesVideosList tells whether any data exists, and
        // getSeriesVideos is what is displayed.
        plugin_loading_progressbar_img.stopAnimation();
        plugin_loading_progressbar_img.setVisibility(View.GONE);
        if (mPresenter.getSeriesVideosList() != null && mPresenter.getSeriesVideosList().size() > 0) {
            if (mPresenter.getSeriesVideos() != null && mPresenter.getSeriesVideos().size() > 0) {
                mPluginAutoDownloadTipView.setVisibility(View.GONE);
                if (null == seriesScrollListener) {
                    seriesScrollListener = mPresenter.getSeriesScrollListener();
                }
                if (null != seriesScrollListener) {
                    cache_series_fragment_gridview.setOnScrollListener(seriesScrollListener);
                }
                // Only the first adapter passed in is kept; the one passed on later calls is
                // discarded.
                if (this.adapter == null) {
                    this.adapter = adapter;
                }
                if (isGrid) {
                    // Scrolling to the playing episode happens only when the adapter is first
                    // attached to this view, so later refreshes keep the user's scroll position.
                    if (cache_series_fragment_gridview.getAdapter() != this.adapter) {
                        cache_series_fragment_gridview.setAdapter(this.adapter);
                        cache_series_fragment_gridview.setSelection(getPlayingPosition());
                    }
                    cache_series_fragment_gridview.setVisibility(View.VISIBLE);
                    cache_series_fragment_listview.setVisibility(View.GONE);
                } else {
                    if (cache_series_fragment_listview.getAdapter() != this.adapter) {
                        cache_series_fragment_listview.setAdapter(this.adapter);
                        cache_series_fragment_listview.setSelection(getPlayingPosition());
                    }
                    cache_series_fragment_listview.setVisibility(View.VISIBLE);
                    cache_series_fragment_gridview.setVisibility(View.GONE);
                }
                // Downloader and data are pushed on every call, whether or not the view was
                // rebound.
                this.adapter.setIDownloadManager(mPresenter.getDownloader());
                this.adapter.setData(mPresenter.getSeriesVideos());
                this.adapter.notifyDataSetChanged();
            } else {
                mPluginAutoDownloadTipView.setVisibility(View.VISIBLE);
                cache_series_fragment_gridview.setVisibility(View.GONE);
                cache_series_fragment_listview.setVisibility(View.GONE);
            }
        } else {
            if (mPresenter.getSeriesDataState() == 0) {// 等待中
                plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
                plugin_loading_progressbar_img.startAnimation();
            } else {
                plugin_series_fragment_retry_view.show();
            }
        }
    }

    /**
     * Shows the retry view and empties the adapter; grid and list visibility are not changed, so
     * the visible view goes blank.
     */
    @Override
    public void updateFailUI() {
        plugin_series_fragment_retry_view.show();
        if (adapter != null) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Treats the stage title as a 1-based episode number and returns a 0-based index, clamped at
     * 0: "12" gives 11, "0" gives 0. An empty or non-numeric title falls back to scanning for the
     * playing episode.
     */
    private int getPlayingPosition() {
        int position = 0;
        if (!TextUtils.isEmpty(mPresenter.getShowVideostageTitle())) {
            try {
                position = Integer.valueOf(mPresenter.getShowVideostageTitle()).intValue() - 1;
                if (position < 0) {
                    position = 0;
                }
            } catch (NumberFormatException e) {
                position = getPlayingPositionByCycle();
            }
        } else {
            position = getPlayingPositionByCycle();
        }
        return position;
    }

    /**
     * Returns the first index whose video reports isPlaying, or 0 when none does or the list is
     * null.
     */
    private int getPlayingPositionByCycle() {
        int position = 0;
        if (mPresenter.getSeriesVideos() != null) {

            for (int i = 0; i < mPresenter.getSeriesVideos().size(); i++) {
                if (mPresenter.getSeriesVideos().get(i).isPlaying()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Clickability and colour both follow checkSelectAll, so a disabled button also looks
     * disabled.
     */
    private void updateSelectAllBtn() {
        boolean enableSelect = this.checkSelectAll();
        select_all.setClickable(enableSelect);
        if (enableSelect) {  // md 能点击，就都变成白色
            select_all.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {   // md 不能点击 就变成淡灰色
            select_all.setTextColor(mContext.getResources().getColor(R.color.cache_select_font_disable_color));
        }
    }

    /**
     * Swaps the retry view for the spinner and asks the presenter to reload; the next updateUI
     * stops and hides the spinner.
     */
    private void doClickEmptyView() {
        plugin_series_fragment_retry_view.hide();
        plugin_loading_progressbar_img.setVisibility(View.VISIBLE);
        plugin_loading_progressbar_img.startAnimation();
        mPresenter.requestSeriesData();
    }

    /**
     * True when either picker list is open; the null checks cover calls made before inflation.
     */
    public boolean isThirdPageShow() {
        return (definition_list_layout != null && definition_list_layout.getVisibility() == View.VISIBLE) || (language_list_layout != null && language_list_layout.getVisibility() == View.VISIBLE);
    }

    /**
     * Closes at most one list, definition first; showQuality and showLanguage keep both from being
     * open together.
     */
    public void hideThirdPage() {
        if (definition_list_layout != null && definition_list_layout.getVisibility() == View.VISIBLE) {
            hideQuality();
        } else if (language_list_layout != null && language_list_layout.getVisibility() == View.VISIBLE) {
            hideLanguage();
        }
    }

    /**
     * Refreshes auto-download data, then, unless a load is pending, shows the toggle as loading
     * and passes setAutoDownload the opposite of the current status: status true passes false.
     */
    private void clickAutoSwitch() {
        mPresenter.getAutoDownLoadData();

        if (!mPresenter.getAutoDownloadLoading()) {
            boolean isOff = false;
            autoToggle.setState(mPresenter.getAutoDownloadStatus(), true);
            IDownloadManager manager = mPresenter.getDownloader();
            if (manager != null) {
                if (!mPresenter.getAutoDownloadStatus()) {
                    isOff = true;
                }
                manager.setAutoDownload(isOff);
            }
        }
    }

    /**
     * Must run before inflation, because initView and onInflate use mPresenter. mActivity is read
     * from the presenter only here.
     */
    @Override
    public void setPresenter(CacheContract.Presenter presenter) {
        mPresenter = presenter;
        mActivity = mPresenter.getActivity();
    }

    /**
     * Does nothing before inflation. Visibility is read before super.hide() changes it, so the
     * hide animation plays only when the panel was showing.
     */
    @Override
    public void hide() {
        if (!isInflated) {
            return;
        }
        boolean isVisible = mInflatedView.getVisibility() == View.VISIBLE;
        super.hide();
        if (isVisible) {
            PluginAnimationUtils.playHideAnimation(mInflatedView, null);
        }
    }

    /**
     * Order: bind widgets, let the downloader checkPush, start the presenter's data load, then
     * read storage values 100 ms later. initView comes first because later presenter callbacks
     * write to these widgets.
     */
    @Override
    public void onInflate(View rootView) {
        initView(rootView);
        IDownloadManager downloader = mPresenter.getDownloader();
        if (downloader != null) {
            downloader.checkPush();
        }
        mPresenter.initData();
        doGetStorage();
    }

    /**
     * Shared by both mobile-network dialogs: it dismisses whichever exist, then opens the settings
     * route through Nav.
     */
    public View.OnClickListener onClickChangeSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m3gLimitCacheDialog != null) {
                m3gLimitCacheDialog.dismiss();
            }
            if (m3gAllowCacheDialog != null) {
                m3gAllowCacheDialog.dismiss();
            }
            Nav.from(getContext()).toUri("youku://settings_activity");
        }
    };

    public View.OnClickListener VipDownloadDialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mVipDownloadDialog != null) {
                mVipDownloadDialog.dismiss();
            }

        }
    };

    public View.OnClickListener VipDownloadDialogConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.goVipProductPayActivty();
            mVipDownloadDialog.dismiss();
        }
    };

    /**
     * Re-marks the definition still on the label, so the list stops highlighting the refused
     * choice.
     */
    public View.OnClickListener definitionVipDialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDefinitionVipDialog != null) {
                mDefinitionVipDialog.dismiss();
            }

            mAdapter_definition.setInitSelectedDefinition(quality_text.getText().toString());
            mAdapter_definition.notifyDataSetChanged();
        }
    };

    /**
     * Sends the user to the VIP purchase flow and closes the dialog; the label and stored format
     * stay on the earlier definition.
     */
    public View.OnClickListener definitionVipDialogConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPresenter.goVipProductPayActivty();
            mDefinitionVipDialog.dismiss();

            // 该次操作不能算
            mAdapter_definition.setInitSelectedDefinition(quality_text.getText().toString());
            mAdapter_definition.notifyDataSetChanged();
        }
    };

    /**
     * Dismisses the cancel-confirmation dialog only, so the download keeps running.
     */
    public View.OnClickListener cancelCacheDialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCancelCacheDialog != null) {
                mCancelCacheDialog.dismiss();
            }
        }
    };

    public View.OnClickListener mStorageWarnDialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mStorageWarnDialog != null) {
                mStorageWarnDialog.dismiss();
            }
        }
    };

    @Override
    public View.OnClickListener getStorageWarnDialogCancelListener() {
        return mStorageWarnDialogCancelListener;
    }

    /**
     * The storage check comes first, and true from doCanShowWarnDialog stops here. With internet
     * but no Wi-Fi, the decision moves to show3gCacheDialog. Otherwise, including when
     * Util.hasInternet() is false, the download is created at once and the fly-in animation runs
     * from the tapped item toward the downloads badge.
     */
    public void startSingleDownload(SeriesVideo video, View ivAnimationStart) {
        boolean islimitby3g = false;
        islimitby3g = doCanShowWarnDialog(true, video);
        if (islimitby3g) {
            return;
        }
        boolean has3G = Util.hasInternet();
        if (has3G && !Util.isWifi()) {
            show3gCacheDialog(true, video);
        } else {
            mPresenter.createSingleDownload(video);
            updateDownloadingUI(video, true);
            // 1: grid, 2: list
            DownloadAnimationUtils.startDownloadAnimation(mPresenter.getActivity(), video.getShow_videostage(),
                    ivAnimationStart, down_list_num, down_list, down_list_num, video, mPresenter.isShowSeriesGrid() && !mPresenter.isPlayPlayList() ? 1 : 2);
        }
    }

    /**
     * Creates the download with the password and animates like startSingleDownload, without its
     * storage or network checks.
     */
    public void startPasswordVideoDownload(SeriesVideo video, String password, View ivAnimationStart) {
        mPresenter.createPasswordVideoDownload(video, password);
        updateDownloadingUI(video, true);
        DownloadAnimationUtils.startDownloadAnimation(mPresenter.getActivity(), video.getShow_videostage(),
                ivAnimationStart, down_list_num, down_list, down_list_num, video, mPresenter.isShowSeriesGrid() && !mPresenter.isPlayPlayList() ? 1 : 2);
    }

    /**
     * Visibility is read before super.show(), so the show animation runs only when the panel was
     * hidden; presenter data is refreshed on every call.
     */
    @Override
    public void show() {
        boolean isVisible = isShow();
        super.show();
        if (!isVisible) {
            PluginAnimationUtils.playShowAnimation(mInflatedView, null);
        }
        mPresenter.refreshData();
    }
    
    /**
     * Reflects only the most recent selectAll pass.
     */
    @Override
    public boolean getIsShowAuthorityTip() {
        return isShowAuthorityTip;
    }
}
