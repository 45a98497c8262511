package com.youku.vic.container.plugin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 插件数据model
 *
 */
public class VICPluginModel implements Serializable {

    //插件类名
    public String clazz;
    //插件名称
    public String name;
    //插件描述
    public String desc;
    //计算出最终用于load的url
    public String url;
    //插件id
    public String id;
    //插件可派发的事件
    public List<String> events;
    //插件所属视图层级
    public List<String> layers;


}
