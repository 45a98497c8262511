/*
 * Serializable plugin template: a tag and a priority-ordered list of render configs.
 * getVICPluginModelVO picks the first config whose mode is supported, and getUrl finds the url for
 * a requested mode.
 */
package com.youku.vic.network.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VICPluginTemplateVO implements Serializable {
    private String tag;
    private List<VICPluginModelVO> renderConfigPriorityList;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<VICPluginModelVO> getRenderConfigPriorityList() {
        return renderConfigPriorityList;
    }

    public void setRenderConfigPriorityList(List<VICPluginModelVO> renderConfigPriorityList) {
        this.renderConfigPriorityList = renderConfigPriorityList;
    }

    /**
     * 返回列表中第一个 H5、WEEX 或 NATIVE 类型的模型
     */
    public VICPluginModelVO getVICPluginModelVO() {
        if (renderConfigPriorityList != null && renderConfigPriorityList.size() > 0) {
            for (VICPluginModelVO vo : renderConfigPriorityList) {

                if ("H5".equals(vo.getMode())) {
                    return vo;
                }
                if ("WEEX".equals(vo.getMode())) {
                    return vo;
                }
                if ("NATIVE".equals(vo.getMode())) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * Takes the first entry whose mode equals mode exactly, case-sensitive. WEEX yields its
     * bundleUrl and H5 its url. NATIVE, other modes, an empty or null mode, or no match all give
     * null.
     */
    public String getUrl(String mode) {
        String url = null;

        if (TextUtils.isEmpty(mode)) {
            return url;
        }
        if (renderConfigPriorityList != null && renderConfigPriorityList.size() > 0) {
            for (VICPluginModelVO vo : renderConfigPriorityList) {
                if (mode.equals(vo.getMode())) {
                    if ("WEEX".equals(mode)) {
                        url = vo.getBundleUrl();
                        break;
                    }
                    if ("H5".equals(mode)) {
                        url = vo.getUrl();
                        break;
                    }
                }
            }
        }
        return url;
    }
}
