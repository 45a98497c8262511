/*
 * Serializable model of one stage (card) in an interaction script. It holds the ids, template,
 * render data, theme, enter, exit and path settings, handlers keyed by action name, and the title,
 * screen modes, flags, guidance keys and extra data. Besides plain accessors, it has derived
 * getters that walk nested objects and return null when any link is missing. The next stage id and
 * scheme url come from the "click" handler's jump detail. Image and text values come from the
 * render data resources, and the plugin url comes from the template for a render mode.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VICInteractionScriptStageVO implements Serializable {
    // 剧本id
    private Long scriptId;
    // 卡片标识
    private Long stageId;
    // 卡片类型
    private VICPluginTemplateVO pluginTemplate;
    // 渲染数据，供卡片自己使用
    private VICPluginRenderDataVO pluginRenderData;
    // 皮肤
    private VICThemeTemplateVO themeTemplate;
    // 进入
    private VICStageEnterVO enter;
    // 离开
    private VICStageExitVO exit;
    // 行为
    private VICStagePathVO path;
    // 以handler为key的行为map
    private Map<String, VICActionHandlerVO> handlerMap;

    private VICResourceMaterialVO resourceMaterial;

    // 卡片标题
    private String title;
    // 支持的屏幕模式
    private List<String> screenModeList;
    // 是否跟随视频内容
    private Integer sticky;
    // 是否开启了手势干扰
    private Integer gestureInterrupt;

    private List<String> guidanceKeyList;

    private Map<String, Object> extend;

    /**
     * True only when gestureInterrupt is exactly 1; null, 0 or 2 all give false. The null check
     * runs first, so the != comparison never unboxes null.
     */
    public boolean isGestureInterrupt() {
        return gestureInterrupt == null || gestureInterrupt != 1 ? false : true;
    }

    public Integer getGestureInterrupt() {
        return gestureInterrupt;
    }

    public void setGestureInterrupt(Integer gestureInterrupt) {
        this.gestureInterrupt = gestureInterrupt;
    }

    public Long getScriptId() {
        return scriptId;
    }

    public void setScriptId(Long scriptId) {
        this.scriptId = scriptId;
    }

    public Integer getSticky() {
        return sticky;
    }

    public void setSticky(Integer sticky) {
        this.sticky = sticky;
    }

    /**
     * Follows handlerMap["click"] to its jump detail and returns the first entry of its stage id
     * list, so ["42","43"] gives "42". Returns null when the map, the click handler, its detail or
     * the list is missing, or when the list is empty.
     */
    public String getNextPluginId() {
        if (handlerMap == null
                || handlerMap.get("click") == null
                || handlerMap.get("click").getDetailDTO() == null
                || handlerMap.get("click").getDetailDTO().getStageIdList() == null
                || handlerMap.get("click").getDetailDTO().getStageIdList().size() == 0) {
            return null;
        }
        return handlerMap.get("click").getDetailDTO().getStageIdList().get(0);

    }

    /**
     * Returns the url of the click handler's jump detail. Returns null when the map, the click
     * handler or its detail is missing, and the url itself may also be null.
     */
    public String getSchemeUrl() {
        if (handlerMap == null
                || handlerMap.get("click") == null
                || handlerMap.get("click").getDetailDTO() == null) {
            return null;
        }

        return handlerMap.get("click").getDetailDTO().getUrl();
    }

    public List<String> getScreenModeList() {
        return screenModeList;
    }

    public void setScreenModeList(List<String> screenModeList) {
        this.screenModeList = screenModeList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VICPluginRenderDataVO getPluginRenderData() {
        return pluginRenderData;
    }

    /**
     * Same as getImgUrl("img"). String.valueOf turns the stored value into text, so a url stored
     * as null comes back as the string "null", and a number comes back as its digits.
     */
    public String getImgUrl() {
        String url = null;
        if (pluginRenderData != null) {
            Map<String, Object> resourceVO = pluginRenderData.renderResourceVO("img");
            if (resourceVO != null && resourceVO.containsKey("url")) {
                url = String.valueOf(resourceVO.get("url"));
            }
        }
        return url;
    }

    public String getImgUrl(String key) {
        String url = null;
        if (pluginRenderData != null) {
            Map<String, Object> resourceVO = pluginRenderData.renderResourceVO(key);
            if (resourceVO != null && resourceVO.containsKey("url")) {
                url = String.valueOf(resourceVO.get("url"));
            }
        }
        return url;
    }

    /**
     * Reads the "content" attribute of the resource under key, with the same null rules as
     * getImgUrl(key). Returns null when the render data, the resource or its content entry is
     * absent.
     */
    public String getTextContent(String key) {
        String url = null;
        if (pluginRenderData != null) {
            Map<String, Object> resourceVO = pluginRenderData.renderResourceVO(key);
            if (resourceVO != null && resourceVO.containsKey("content")) {
                url = String.valueOf(resourceVO.get("content"));
            }
        }
        return url;
    }

    public void setPluginRenderData(VICPluginRenderDataVO pluginRenderData) {
        this.pluginRenderData = pluginRenderData;
    }

    public VICPluginTemplateVO getPluginTemplate() {
        return pluginTemplate;
    }

    /**
     * Returns null when there is no template. Otherwise the template picks the url for mode, which
     * yields a value only for "WEEX" (bundle url) and "H5" (page url).
     */
    public String renderPluginUrl(String mode) {
        if (pluginTemplate == null) {
            return null;
        }
        return pluginTemplate.getUrl(mode);
    }

    public void setPluginTemplate(VICPluginTemplateVO pluginTemplate) {
        this.pluginTemplate = pluginTemplate;
    }

    public Long getStageId() {
        return stageId;
    }

    public void setStageId(Long stageId) {
        this.stageId = stageId;
    }

    public VICThemeTemplateVO getThemeTemplate() {
        return themeTemplate;
    }

    public void setThemeTemplate(VICThemeTemplateVO themeTemplate) {
        this.themeTemplate = themeTemplate;
    }

    public VICResourceMaterialVO getResourceMaterial() {
        return resourceMaterial;
    }

    public void setResourceMaterial(VICResourceMaterialVO resourceMaterial) {
        this.resourceMaterial = resourceMaterial;
    }

    public VICStageEnterVO getEnter() {
        return enter;
    }

    public void setEnter(VICStageEnterVO enter) {
        this.enter = enter;
    }

    public VICStageExitVO getExit() {
        return exit;
    }

    public void setExit(VICStageExitVO exit) {
        this.exit = exit;
    }

    public VICStagePathVO getPath() {
        return path;
    }

    public void setPath(VICStagePathVO path) {
        this.path = path;
    }

    public Map<String, VICActionHandlerVO> getHandlerMap() {
        return handlerMap;
    }

    public void setHandlerMap(Map<String, VICActionHandlerVO> handlerMap) {
        this.handlerMap = handlerMap;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    public List<String> getGuidanceKeyList() {
        return guidanceKeyList;
    }

    public void setGuidanceKeyList(List<String> guidanceKeyList) {
        this.guidanceKeyList = guidanceKeyList;
    }
}
