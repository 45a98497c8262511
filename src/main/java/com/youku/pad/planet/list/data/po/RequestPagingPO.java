/*
 * Holds a page number and page size, both int fields bound by fastjson to the keys page and
 * pageSize.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RequestPagingPO implements Serializable{

    private static final long serialVersionUID = -5599272050144617999L;

    @JSONField(name = "page")
    public int mPage;
    @JSONField(name = "pageSize")
    public int mPageSize;

}
