package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.track.IDataCommit;

import java.util.Map;

/**
 * Entry point of the view tracker. It is set up once with the Application through init, and then
 * each Activity is added with addToTrack. Views carry their item_expose parameters through
 * setTrackerTagParam or its indexed form. The refresh methods cover the current page, a named
 * page, or one view on a page. Data is sent through the IDataCommit given to setCommitImpl.
 */
public interface IYKTrackerManager {


    /**
     * 初始化
     *
     * @param application the application
     * @param isOpenLog   log
     */
    void init(Application application, boolean isOpenLog);

    /**
     * 启动上报
     *
     * @param activity 你要启动的Activity
     * @return 是否成功
     */
    boolean addToTrack(Activity activity);

    /**
     * 为view设置忽略曝光监测的标记
     *
     * @param view
     */
    void setIgnoreTagForExposureView(View view);

    /**
     * 清除view的忽略曝光监测标记
     * @param view
     */
    void clearIgnoreTagForExposureView(View view);

    /**
     * 添加对二方模块的统计
     *
     * @param iScanStaticsParamPlugin
     */
    void addScanParamPlugin(IScanStaticsParamPlugin iScanStaticsParamPlugin);

    /**
     * 移除对二方模块的统计
     * @param iScanStaticsParamPlugin
     */
    void removeScanParamPlugin(IScanStaticsParamPlugin iScanStaticsParamPlugin);

    /**
     * 设置配置参数
     *
     * @param key
     * @param config
     */
    void setModuleConfig(String key, ModuleConfig config);

    /**
     * 设置view的点击item_expose属性参数
     *
     * @param view
     * @param exposureConfig
     */
    void setTrackerTagParam(View view, Map<String, String> exposureConfig,String argsString);

    /**
     * 设置view的点击item_expose属性参数
     *
     * @param view
     * @param index
     * @param exposureConfig
     */
    void setTrackerTagParamWithIndex(View view, String index, Map<String, String> exposureConfig,String argsString);

    /**
     * 刷新当前页面
     */
    void refreshExposureData();

    /**
     * 刷新对应页面
     *
     * @param pageName
     */
    void refreshExposureData(String pageName);

    /**
     * 刷新对应viewId,对应页面的item_expose事件
     * @param pageName
     * @param viewId
     */
    void refreshExposureDataByViewId(String pageName,String viewId);

    /**
     * 设置上报实现
     * @param  dataCommit
     */
    void setCommitImpl(IDataCommit dataCommit);

    /**
     * 获取当前已设置的Commit 实现类
     */
    IDataCommit getCommitImpl();
}
