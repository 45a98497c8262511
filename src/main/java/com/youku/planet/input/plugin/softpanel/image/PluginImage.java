package com.youku.planet.input.plugin.softpanel.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.youku.pad.R;
import com.youku.planet.input.InputConfig;
import com.youku.planet.input.plugin.multimediapanel.ImageVo;
import com.youku.planet.input.plugin.multimediapanel.IPluginMultiMedia;
import com.youku.planet.input.plugin.multimediapanel.MultiMediaPanel;
import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.utils.ToastUtils;
import com.youku.planet.input.widget.BadgeIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PluginImage extends AbstractPluginSoft<List<ImageVo>> {
    /**
     * 选择图片的最大张数
     */
    private int mMaxtImage;
    private BroadcastReceiver mImageSelectorBroadcast;

    /**
     * Key of the latest selector request; a broadcast is accepted only when its requestKey equals
     * this value, so results of older requests are ignored.
     */
    private String mRequestKey;
    MultiMediaPanel mMultiMediaPanel;
    /**
     * Currently attached images; notifyObservers replaces this list wholesale rather than
     * appending to it.
     */
    List<ImageVo> mImageList = new ArrayList<ImageVo>();
    BadgeIconView mBadgeIconView;

    public PluginImage(Context context) {
        super(context);
    }

    @Override
    public BadgeIconView getUtilView() {
        // The icon is created and skinned once, then cached.
        if (mBadgeIconView == null) {
            mBadgeIconView = super.getUtilView();
            mBadgeIconView.setBackgroundSrc(R.drawable.pi_utils_image_focus);
        }
        return mBadgeIconView;
    }

    @Override
    public View getSoftView() {
        return null;
    }

    @Override
    public int getPluginType() {
        return 2;
    }

    @Override
    public void reset() {
        super.reset();
        mImageList = new ArrayList<ImageVo>();
    }

    @Override
    public void onClick(View v) {
        // A click on a disabled icon is swallowed; only edit type 2 explains why with a toast.
        if (!getUtilView().isEnabledWrap()) {
            if (getConfig().getEditType() == 2) {
                ToastUtils.showToast(getUtilView().getContext(), "标题不支持添加图片");
            }
            return;
        }
        String utPageName = getConfig().getUtPageAB();
        String currentPageName = utPageName + ".newpublishtool.newpicchoose";
        getConfig().getUtPlugin().onUtEvent("click", "img", null);
        // Remaining slots; e.g. a maximum of 9 with 9 images gives 0, so a toast is shown instead
        // of the selector.
        int count = mMaxtImage - mImageList.size();
        if (count == 0) {
            ToastUtils.showToast(getContext(), String.format("最多可添加%s张图片", mMaxtImage));
        } else {
            super.onClick(v);
            selectImages(currentPageName);
        }
    }

    @Override
    public void setUtilEnable(boolean isEnabled) {
        // A full list forces the icon off and a non-empty list forces it on, overriding the
        // argument; the caller's value applies only while the list is empty.
        if (mImageList.size() >= mMaxtImage) {
            isEnabled = false;
        } else if (!mImageList.isEmpty()) {
            isEnabled = true;
        }
        super.setUtilEnable(isEnabled);
    }

    @Override
    public void setConfig(InputConfig config) {
        super.setConfig(config);

        int maxImage = 0;
        // Per-feature params under "img" take precedence over config.getImageMax(); the count is
        // read from the key "maxIamge".
        Map<String, String> initData = (Map) config.getFeatureParams().get("img");
        if (initData == null) { //请求最大张数
           maxImage = config.getImageMax();
        } else {
            String imageMax = initData != null ? initData.get("maxIamge")
                    : "12";
            try {
                // A missing or non-numeric value makes parseInt throw, which falls back to 12.
                maxImage = Integer.parseInt(imageMax);
            } catch (Exception e) {
                maxImage = 12;
            }
        }

        // A zero or negative result, including a getImageMax of 0, becomes 12.
        mMaxtImage = maxImage > 0 ? maxImage : 12;
    }

    private class ImageSelectorBroadcast extends BroadcastReceiver {
        String actionName = "planet_multi_image_selector";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (actionName.equals(action)) {
                String requestKey = intent.getStringExtra("requestKey");
                // Broadcasts with no key, or with a key from another request, are dropped.
                if (!TextUtils.isEmpty(requestKey) && requestKey.equals(mRequestKey)
                        && actionName.equals(action)) {
                    List<String> images = intent.getStringArrayListExtra("select_result");
                    // A missing result list becomes an empty list, which still replaces the
                    // current images through notifyObservers.
                    if (images == null) {
                        images = new ArrayList<String>();
                    }
                    int count = images.size();
                    List<ImageVo> newImages = new ArrayList<ImageVo>();
                    for (int index = 0; index < count; index++) {
                        ImageVo imageVo = new ImageVo(images.get(index));
                        newImages.add(imageVo);
                    }
                    notifyObservers(newImages);
                }
            }
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        unRegisterImageBroadcast();
    }

    private void registerImageBroadcast() {
        // Any earlier receiver is removed first, so repeated selections do not leave several
        // receivers registered.
        unRegisterImageBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("planet_multi_image_selector");
        mImageSelectorBroadcast = new ImageSelectorBroadcast();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mImageSelectorBroadcast,intentFilter);
    }

    private void unRegisterImageBroadcast() {
        if (mImageSelectorBroadcast != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mImageSelectorBroadcast);
        }
    }

    @Override
    public String getFeatureType() {
        return "img";
    }

    @Override
    public void notifyObservers(List<ImageVo> datas) {
        super.notifyObservers(datas);
        // The list is stored by reference in the chat edit data, then the panel is refreshed with
        // it.
        mImageList = datas;
        getChatEditData().put("img", mImageList);
        updateMultiMediaPanel();
    }

    public void selectImages(String spm) {
        registerImageBroadcast();

        // The current time in milliseconds serves as the request key.
        mRequestKey = String.valueOf(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        // The selector gets the full maximum as its count, plus the camera flag, GIF display, the
        // request key and the page spm.
        sb.append("youku://planet/image_selector?").append("&mode=").append(1).append("&camera=")
                .append(getConfig().isCamera()).append("&count=").append(mMaxtImage).append("&showgif=")
                .append(true).append("&requestKey=").append(mRequestKey).append("&spm=").append(spm);
        // Existing image URLs go into def_list as a JSON array, e.g. ["a.jpg","b.jpg"], so the
        // whole selection is made again with these as defaults.
        if (mImageList != null && !mImageList.isEmpty()) {
            List<String> urlList = new ArrayList<String>();
            int count = mImageList.size();
            for (int index = 0; index < count; index++) {
                urlList.add(mImageList.get(index).url);
            }
            JSONArray array = new JSONArray(urlList);
            sb.append("&def_list=").append(array.toString());
        }

        Nav.from(getContext()).toUri(sb.toString());
    }

    @Override
    public View getMultiMediaView() {
        // The panel and its callback are created once. When its data changes and mImageList is
        // empty, "img" is removed and the host is asked to drop the panel view. Otherwise the icon
        // is re-enabled, subject to the overrides in setUtilEnable.
        if (mMultiMediaPanel == null) {
            mMultiMediaPanel = new MultiMediaPanel(getContext());
            mMultiMediaPanel.setMultiMediaCallBack(new IPluginMultiMedia.MultiMediaCallBack() {
                @Override
                public void onMultiMediaDataChang() {
                    if (mImageList.isEmpty()) {
                        getChatEditData().remove("img");
                        getDataUpdateCallBack().deleteMultiData(mMultiMediaPanel.getPanelView());
                    }else
                        setUtilEnable(true);
                }
            });
        }
        return mMultiMediaPanel.getPanelView();
    }

    void updateMultiMediaPanel() {
        // This call guarantees mMultiMediaPanel exists before it is configured and given the
        // current list.
        View multiMediaView = getMultiMediaView();
        mMultiMediaPanel.setConfig(getConfig());
        mMultiMediaPanel.setEditData(mImageList, getChatEditData());
        getDataUpdateCallBack().notifyMultiData(multiMediaView);
    }
}
