/*
 * Builds a settings screen that loads stored playback, gesture, download and fingerprint settings
 * into check boxes and labels when the view is created, then writes each change back from a single
 * click dispatcher. onViewCreated looks up the views and seeds their state, and onClick routes by
 * view id to preference writes, the download manager, navigation, choice dialogs or a
 * cache-clearing thread. getDownloadDefinitionString and getPlayDefinitionString turn stored
 * integer codes into labels, and the choice dialogs call them again after saving a selection.
 * Fingerprint state is read on worker threads and reaches the views only through mMainHandler.
 */
package com.youku.pad.usercenter.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.phenix.intf.Phenix;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseFragment;
import com.youku.pad.usercenter.util.CacheUtils;
import com.youku.pad.widget.ToastUtils;
import com.youku.pad.widget.dialog.choice.ChoiceConfig;
import com.youku.pad.widget.dialog.choice.ChoiceDialog;
import com.youku.pad.widget.dialog.choice.MultiItemData;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.download.DownloadManager;
import com.youku.service.launch.ILaunch;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.usercenter.passport.PassportManager;
import com.youku.widget.YoukuDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingMainFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_setting_layout, container, false);
        return view;
    }

    /**
     * Only sets the box. It is called from mMainHandler with the stored value and from
     * setFingerprintAuthEnabled with the requested value, and it needs mTouchIDCheckBox, which
     * onViewCreated assigns.
     */
    private void updateTouchIDCheckBoxUI(boolean checked) {
        mTouchIDCheckBox.setChecked(checked);
    }

    /**
     * Shared download manager, assigned in onViewCreated. getDownloadDefinitionString and the
     * download dialog read it, so they must not run before the view is created.
     */
    DownloadManager download;

    CheckBox autoPlayNextCheckBox;
    CheckBox tiaoguoCheckBox;
    CheckBox guesture_control;
    CheckBox notify_checkbox;
    CheckBox mNoWifiCacheCheckBox;
    CheckBox mTouchIDCheckBox;
    View mTouchIDView;
    TextView download_definition;
    TextView play_quality;
    /**
     * Each check box is seeded from its stored value first, and the click listeners are attached
     * afterwards.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        download = DownloadManager.getInstance();

        autoPlayNextCheckBox = (CheckBox) view.findViewById(R.id.autoplay_next);
        boolean autoplayNext = AppUtils.getPreferenceBoolean("isAutoPlayNext", true);
        autoPlayNextCheckBox.setChecked(autoplayNext);
        tiaoguoCheckBox = (CheckBox) view.findViewById(R.id.cb_tiaoguo);
        guesture_control = (CheckBox) view.findViewById(R.id.guesture_control);
        mNoWifiCacheCheckBox = (CheckBox) view.findViewById(R.id.cachewlan);

        boolean isOpenSkipHead = AppUtils.getPreferenceBoolean("skip_head", true);
        tiaoguoCheckBox.setChecked(isOpenSkipHead);
        // The box shows unchecked only when all three gesture flags are false, and a missing key
        // counts as true. For example, volume false, brightness false and progress true gives
        // checked.
        if (!AppUtils.getPreferenceBoolean("isHaveVolumeGesture", true) && !AppUtils.getPreferenceBoolean("isHaveBrightGesture", true) && !AppUtils.getPreferenceBoolean("isHaveProgressGesture", true)) {
            guesture_control.setChecked(false);
        } else {
            guesture_control.setChecked(true);
        }

        notify_checkbox = (CheckBox) view.findViewById(R.id.notify_checkbox);
        boolean isShowNotify = DownloadManager.getInstance().canDownloadNotify();
        notify_checkbox.setChecked(isShowNotify);

        // The mobile-network caching box mirrors the download manager's own flag, not an AppUtils
        // preference key.
        boolean isCanUse3G = download.canUse3GDownload();
        mNoWifiCacheCheckBox.setChecked(isCanUse3G);

        autoPlayNextCheckBox.setOnClickListener(this);
        tiaoguoCheckBox.setOnClickListener(this);
        guesture_control.setOnClickListener(this);
        notify_checkbox.setOnClickListener(this);

        mNoWifiCacheCheckBox.setOnClickListener(this);

        view.findViewById(R.id.about3).setOnClickListener(this);
        view.findViewById(R.id.about5).setOnClickListener(this);
        view.findViewById(R.id.play_quality_layout).setOnClickListener(this);
        view.findViewById(R.id.about_layout).setOnClickListener(this);
        view.findViewById(R.id.play1_b2).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.law_layout).setOnClickListener(this);
        TextView versionNameTv = (TextView) view.findViewById(R.id.version_name);
        versionNameTv.setText("当前版本" + ServiceLocator.getService(IYoukuDataSource.class).getVersion());
        mTouchIDView = view.findViewById(R.id.setting_touch_id);
        mTouchIDView.setOnClickListener(this);
        download_definition = (TextView) view.findViewById(R.id.download_definition);
        play_quality = (TextView) view.findViewById(R.id.play_quality_txt);
        mTouchIDCheckBox = (CheckBox) view.findViewById(R.id.setting_touch_id_checkbox);
        initTouchIdSetting();
        download_definition.setText(getDownloadDefinitionString());
        play_quality.setText(getPlayDefinitionString());
        // The three environment buttons get visibility and listeners only when the metadata flag
        // is true. Otherwise they keep their layout visibility and the env branches in onClick get
        // no clicks from them.
        if (isApkInDebug(getContext())) {
            view.findViewById(R.id.change_env_pre).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_env_debug).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_env_release).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_env_pre).setOnClickListener(this);
            view.findViewById(R.id.change_env_debug).setOnClickListener(this);
            view.findViewById(R.id.change_env_release).setOnClickListener(this);
        }

        mCustomerServicePhone = (TextView) view.findViewById(R.id.customer_service_phone);
        IYoukuDataSource ds = ServiceLocator.getService(IYoukuDataSource.class);
        // The hotline label depends only on whether the data source reports a VIP account. Both
        // the service and the view are null-checked before use.
        if (ds != null && mCustomerServicePhone != null) {
            String customerServicePhone = ds.isVIP() ? "客服热线：4000000001" : "客服热线：4000000002";
            mCustomerServicePhone.setText(customerServicePhone);
        }
    }

    /**
     * Reads the boolean "RELEASE_EGG" from the application's manifest meta-data. Any exception,
     * including a NullPointerException when the app has no meta-data bundle, yields false.
     */
    static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getBoolean("RELEASE_EGG", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FORMAT_FLV_HD and any unknown code keep the initial 360P label. If the stored format is
     * FORMAT_HD3 (8) while isShow1080P() is false, it writes FORMAT_HD2 (7) back to the download
     * manager and returns the 720P label. So calling this also persists the downgrade.
     */
    public String getDownloadDefinitionString() {
        String def = "标清 360P";
        int format = download.getDownloadFormat();
        if (format == FORMAT_HD3 && !isShow1080P()) {
            download.setDownloadFormat(FORMAT_HD2);
            format = FORMAT_HD2;
        }
        switch (format) {
            case FORMAT_MP4: {
                def = "高清 540P";
                break;
            }
            case FORMAT_HD2: {
                def = "超清 720P";
                break;
            }
            case FORMAT_HD3: {
                def = "蓝光 1080P";
                break;
            }
        }
        return def;
    }

    public String getPlayDefinitionString() {
        String definionText = "标清";
        // The stored code defaults to 2. Codes 0, 1, 2 and 5 each have a label, and any other
        // value, such as 3 or 4, keeps the initial standard label.
        switch (AppUtils.getPreferenceInt("video_quality", 2)) {
            case 0:
                definionText = "超清";
                break;
            case 1:
                definionText = "高清";
                break;
            case 2:
                definionText = "标清";
                break;
            case 5:
                definionText = "省流";
                break;
        }
        return definionText;
    }

    /***
     * 播放清晰度
     */
    private void showPlayQality() {
        // Item ids equal the codes that getPlayDefinitionString switches on, so the refreshed
        // label matches the clicked entry.
        List<MultiItemData> itemData = new ArrayList<>();
        itemData.add(new MultiItemData("超清", 0));
        itemData.add(new MultiItemData("高清", 1));
        itemData.add(new MultiItemData("标清", 2));
        itemData.add(new MultiItemData("省流", 5));

        ChoiceConfig config =
                ChoiceConfig.createMultiItem("播放清晰度", null, itemData, new ChoiceConfig.MultiItemCallback() {
                    @Override
                    public boolean onItemClick(MultiItemData itemData, int position) {
                        // The choice is saved as soon as an item is clicked, not on the confirm
                        // button. Both button callbacks just return false.
                        AppUtils.savePreference("video_quality", itemData.getId());
                        play_quality.setText(getPlayDefinitionString());
                        return true;
                    }
                }, false, "确定", false, "取消", new ChoiceConfig.ButtonCallback() {
                    @Override
                    public boolean onPositiveButtonClick() {
                        return false;
                    }

                    @Override
                    public boolean onNegativeButtonClick() {
                        return false;
                    }
                });
        config.multiItem = true;
        config.checkChecked = false;
        config.showMessage = false;
        ChoiceDialog.newInstance(config).showDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id through one if/else chain. Every clickable view in the layout
        // registers this fragment as its listener.
        int id = v.getId();
        if (id == R.id.change_env_pre) {
            Context context = v.getContext();
            // commit() writes to disk synchronously before the process is killed two lines later.
            // An apply() would only queue the write.
            SharedPreferences sp = context.getSharedPreferences("env", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("env", 1);
            editor.commit();
            // Ends the process right after the write, so nothing after this in the method matters
            // for the running app.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (id == R.id.change_env_release) {
            // Same as the branch above, but stores 0.
            Context context = v.getContext();
            SharedPreferences sp = context.getSharedPreferences("env", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("env", 0);
            editor.commit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (id == R.id.change_env_debug) {
            // Same again, storing 2.
            Context context = v.getContext();
            SharedPreferences sp = context.getSharedPreferences("env", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("env", 2);
            editor.commit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (id == R.id.autoplay_next) {
            // A CheckBox toggles itself before its click listener runs, so isChecked() here is
            // already the new value. The same value also goes to GoPlayConfig.
            AppUtils.savePreference("isAutoPlayNext", autoPlayNextCheckBox.isChecked());
            GoPlayConfig.setAutoPlayNext(autoPlayNextCheckBox.isChecked());
        } else if (id == R.id.cb_tiaoguo) {
            AppUtils.savePreference("skip_head", tiaoguoCheckBox.isChecked());
        } else if (id == R.id.guesture_control) {
            // One box drives all three gesture keys with the same value. This matches the
            // all-false read rule in onViewCreated.
            boolean isCheck = guesture_control.isChecked();
            AppUtils.savePreference("isHaveVolumeGesture", isCheck);
            AppUtils.savePreference("isHaveBrightGesture", isCheck);
            AppUtils.savePreference("isHaveProgressGesture", isCheck);
        } else if (id == R.id.notify_checkbox) {
            DownloadManager.getInstance().setDownloadNotify(notify_checkbox.isChecked());
        }  else if (id == R.id.cachewlan) {
            // Turning mobile-network caching on must be confirmed in a dialog, while the box
            // already shows checked. Turning it off applies at once.
            boolean checkState = mNoWifiCacheCheckBox.isChecked();
            if (checkState) {
                showOpenNoWifiDialog();
            } else {
                mNoWifiCacheCheckBox.setChecked(checkState);
                download.setCanUse3GDownload(checkState);
            }
        } else if (id == R.id.about5) {
            // isCleaning drops taps while a clear is running. The toast appears before the work
            // starts, and the flag is reset on both the success and exception paths.
            if (!isCleaning) {
                isCleaning = true;
                ToastUtils.showToast(R.string.mycenter_setting_cache_success);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            CacheUtils.clearCache(getActivity());
                            Phenix.instance().clearAll();
                            isCleaning = false;
                        } catch (Exception e) {
                            isCleaning = false;
                        }
                    }
                }.start();
            }
        } else if (id == R.id.about3) {
            ServiceLocator.getService(ILaunch.class).goScore(getActivity());
        } else if (id == R.id.close) {
            getActivity().finish();
        } else if (id == R.id.setting_touch_id) {
            // The row click reads the box's current state and asks for the opposite.
            boolean isChecked = mTouchIDCheckBox.isChecked();
            setFingerprintAuthEnabled(!isChecked);
        } else if (id == R.id.law_layout) {
            Nav.from(getActivity())
                    .toUri("youkuhd://hub/law");
        } else if (id == R.id.about_layout) {
            Nav.from(getActivity())
                    .toUri("youkuhd://hub/about");
        } else if (id == R.id.play1_b2) {
            showDownloadQality();
        } else if (id == R.id.play_quality_layout) {
            showPlayQality();
        }
    }

    /****
     * 选择下载清晰度
     */
    private void showDownloadQality() {
        // FORMAT_MP4 540P
        // FORMAT_FLV_HD 360P
        // FORMAT_HD2 720P
        // FORMAT_HD3 1080P
        List<MultiItemData> itemData = new ArrayList<>();
        // The 1080P entry is offered only when isShow1080P() holds. Each item id is a FORMAT_ code
        // that setDownloadFormat stores directly.
        if (isShow1080P()) {
            itemData.add(new MultiItemData("蓝光 1080P", FORMAT_HD3));
        }
        itemData.add(new MultiItemData("超清 720P", FORMAT_HD2));
        itemData.add(new MultiItemData("高清 540P", FORMAT_MP4));
        itemData.add(new MultiItemData("标清 360P", FORMAT_FLV_HD));

        ChoiceConfig config =
                ChoiceConfig.createMultiItem("缓存清晰度", null, itemData, new ChoiceConfig.MultiItemCallback() {
                    @Override
                    public boolean onItemClick(MultiItemData itemData, int position) {
                        // The label is re-derived through getDownloadDefinitionString, so the
                        // 1080P downgrade rule applies here too.
                        download.setDownloadFormat(itemData.getId());
                        download_definition.setText(getDownloadDefinitionString());
                        return true;
                    }
                }, false, "确定", false, "取消", new ChoiceConfig.ButtonCallback() {
                    @Override
                    public boolean onPositiveButtonClick() {
                        return false;
                    }

                    @Override
                    public boolean onNegativeButtonClick() {
                        return false;
                    }
                });
        config.multiItem = true;
        config.checkChecked = false;
        config.showMessage = false;
        ChoiceDialog.newInstance(config).showDialog(this);
    }

    /**
     * The two arrays pair by index, for example "1080p" with 4 and "超清" with 0.
     */
    public static final String[] definition_text = {"1080p", "超清", "高清", "标清", "省流", "自动", "杜比影音"};
    private static final int[] definition_quality = {4, 0, 1, 2, 5, 3, 99};
    /**
     * Download format codes and the labels getDownloadDefinitionString gives them: 1 is 540P, 5 is
     * 360P, 7 is 720P and 8 is 1080P.
     */
    public static final int FORMAT_MP4 = 1;
    public static final int FORMAT_FLV_HD = 5;
    public static final int FORMAT_HD2 = 7;//超清
    public static final int FORMAT_HD3 = 8;//1080

    /**
     * True only when the user is logged in, the player reports HD3 support and the account is VIP.
     * && short-circuits, so later checks are skipped once one fails.
     */
    public static boolean isShow1080P() {
        return ServiceLocator.getService(IYoukuDataSource.class).isLogined() && MediaPlayerProxy.isHD3Supported() && ServiceLocator.getService(IYoukuDataSource.class).isVIP();
    }

    /**
     * What codes handled by mMainHandler: 200 carries fingerprint availability for the row, and
     * 201 carries the stored enabled flag for the box.
     */
    private static final int MSG_INIT_TOUCH_ID_UI = 200;
    private static final int MSG_UPDATE_TOUCHI_ID_CHECKBOX = 201;
    private void initTouchIdSetting() {
        // The row is hidden first, so it stays hidden when the user is not logged in or
        // fingerprint is unavailable.
        updateTouchIDSettingUI(false);
        if (PassportManager.getInstance().isLogin()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Passport queries run on this worker thread. The availability message is sent
                    // before the enabled-state message, and the handler processes them in that
                    // order.
                    final boolean isFingerprintAvailable = PassportManager.getInstance().isFingerprintAvailable();
                    Message msg = mMainHandler.obtainMessage(MSG_INIT_TOUCH_ID_UI);
                    msg.obj = Boolean.valueOf(isFingerprintAvailable);
                    mMainHandler.sendMessage(msg);
                    if (isFingerprintAvailable) {
                        final boolean isEnabled = PassportManager.getInstance().isFingerprintAuthEnabled();
                        msg = mMainHandler.obtainMessage(MSG_UPDATE_TOUCHI_ID_CHECKBOX);
                        msg.obj = Boolean.valueOf(isEnabled);
                        mMainHandler.sendMessage(msg);
                    }
                }
            }.start();
        }
    }

    /**
     * GONE removes the row from the layout, not just from view.
     */
    private void updateTouchIDSettingUI(boolean isShow) {
        if (isShow) {
            mTouchIDView.setVisibility(View.VISIBLE);
        } else {
            mTouchIDView.setVisibility(View.GONE);
        }
    }

    /**
     * The box updates at once on the calling thread, while the passport write runs on a worker
     * thread. The box is not re-read from the stored value afterwards.
     */
    private void setFingerprintAuthEnabled(final boolean open) {
        updateTouchIDCheckBoxUI(open);
        new Thread() {
            @Override
            public void run() {
                super.run();
                PassportManager.getInstance().setFingerprintAuthEnabled(open);
            }
        }.start();
    }

    /**
     * Set on the main thread in onClick and cleared on the cache-clearing worker thread.
     */
    private boolean isCleaning = false;

    //客服电话
    private TextView mCustomerServicePhone;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Messages posted by the worker threads in initTouchIdSetting therefore run there.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_TOUCH_ID_UI:
                    // Both message codes are sent only with a Boolean in obj, which is unboxed
                    // here.
                    boolean isAvailable = (Boolean) msg.obj;
                    updateTouchIDSettingUI(isAvailable);
                    break;
                case MSG_UPDATE_TOUCHI_ID_CHECKBOX:
                    boolean isChecked = (Boolean) msg.obj;
                    updateTouchIDCheckBoxUI(isChecked);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The enable button is wired through setNormalNegtiveBtn and cancel through
     * setNormalPositiveBtn. Only enable changes the download manager. Cancel just unchecks the
     * box, since onClick left the stored flag unchanged while the dialog was open.
     */
    private void showOpenNoWifiDialog(){
        final YoukuDialog dialog = new YoukuDialog(getActivity(), YoukuDialog.TYPE.normal);
        dialog.setNormalNegtiveBtn("开启", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mNoWifiCacheCheckBox.setChecked(true);
                download.setCanUse3GDownload(true);
                dialog.dismiss();
            }
        });
        dialog.setNormalPositiveBtn(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mNoWifiCacheCheckBox.setChecked(false);
                dialog.dismiss();
            }
        });
        dialog.setTitle(R.string.dialog_cached_not_wifi_title);
        dialog.setMessage(getString(R.string.setting_cached_no_wifi_dialog));
        dialog.show();
    }
}
