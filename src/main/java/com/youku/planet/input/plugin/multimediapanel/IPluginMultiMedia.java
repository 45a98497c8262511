package com.youku.planet.input.plugin.multimediapanel;

import android.view.View;

import com.youku.planet.input.InputConfig;

import java.util.List;
import java.util.Map;

/** The panel of picked pictures above the input. */
public interface IPluginMultiMedia {
    View getPanelView();

    void setConfig(InputConfig config);

    void setEditData(List<ImageVo> images, Map<String, Object> chatEditData);

    void setMultiMediaCallBack(MultiMediaCallBack callBack);

    interface MultiMediaCallBack {
        /** Called after the user removed a picture from the panel. */
        void onMultiMediaDataChang();
    }
}
