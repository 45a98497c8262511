/*
 * Parses JSON into a given class with fastjson, returning null on a parse exception or a null
 * result.
 */
package com.youku.phone.freeflow.utils;

import com.alibaba.fastjson.JSON;

/**
 * fast json 解析
 *
 */
public class JsonUtil2 {
    /**
     * 将json转换成clazz类型的对象，解析失败时返回 null
     */
    public static <T> T parseObject(String json, Class<T> clazz){
        try {
            T t = JSON.parseObject(json, clazz);
            if (t != null) {
                return t;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
