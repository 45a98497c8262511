/*
 * Declares the mtop module's request, response and listener contract for other modules. Requests
 * subclass MtopBaseReq, which exposes its API name and version through fields read by reflection
 * and can carry caller attachments. An IMtoper sends them and reports back through IMtopListener,
 * with either the data and its source or an MtopErr.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ReflectUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop 模块, 向其它模块 / bu 提供的接口宣告
 */
public class MtopPublic {

    public enum MtopDataSource {
        NETWORK,
        CACHE
    } // enum MtopDataSource

    /**
     * Combines Serializable with the mtop SDK's data-object marker; requests implement it, and
     * sendReq takes the response class as a subtype of it.
     */
    public interface IMtopDo extends Serializable, IMTOPDataObject {
        boolean checkValidMtopDo();
    } // interface IMtopDo

    public enum MtopErr {
        ERR_MTOP_41X, // mtop 41X 开头的错误
        ERR_MTOP_API_LOCKED, // api 被锁定
        ERR_MTOP_EXPIRED, // 状态过期
        ERR_MTOP_NETWORK, // 网络错误
        ERR_MTOP_NONETWORK, // 客户端没网
        ERR_MTOP_SDK, // mtop sdk 内部错误
        ERR_MTOP_SESSSION_INVALID, // session 错误
        ERR_MTOP_SYS, // 未知系统错误
        ERR_MTOP_SERVER, // server 返回错误
        ERR_MTOP_UNDEFINE, // 未定义错误

        ERR_TVH_INVALID_RESP, // 无效的服务器返回
        ERR_TVH_UNDEFINE, // 未定义错误

    }

    public interface IMtopListener<T extends IMtopDo> {
        void onMtopSucc(MtopBaseReq req, @NonNull T data, MtopDataSource src);
        void onMtopFailed(MtopBaseReq req, MtopErr err);
    } // interface IMtopListener

    public static final String MTOP_INSTANCE_ID = "INNER";

    public abstract static class MtopBaseReq implements IMtopDo {

        /**
         * Reads, by reflection, the field named API_NAME on the runtime subclass, so each concrete
         * request must declare it; a missing or inaccessible field becomes an unchecked
         * RuntimeException.
         */
        public final String _getApiName() {
            try {
                return ReflectUtil.getString(this, getClass(), "API_NAME");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same reflective lookup, for the field named VERSION.
         */
        public final String _getApiVer() {
            try {
                return ReflectUtil.getString(this, getClass(), "VERSION");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Lets a caller keep its own values on the request; a null array is rejected, and each
         * call replaces the previous one.
         */
        public void _setAtt(Object... atts) {
            AssertEx.logic(null != atts);
            mAtts = atts;
        }

        /**
         * Requires _setAtt() first and an index from 0 to length - 1; for example, after
         * _setAtt(a, b) only 0 and 1 are valid.
         */
        public Object _getAttAt(int idx) {
            AssertEx.logic(null != mAtts);
            AssertEx.logic(idx >= 0 && idx < mAtts.length);
            return mAtts[idx];
        }

        private Object[] mAtts;
    } // class MtopBaseReq

    public interface IMtoper {
        /**
         * The int overloads take a tag; the other overloads key on the listener.
         */
        int sendReq(MtopBaseReq req, Class<? extends IMtopDo> clazz, IMtopListener listener);
        boolean isPendingReq(int tag);
        boolean isPendingReq(IMtopListener listener);
        void cancelReqIf(int tag);
        void cancelReqIf(IMtopListener listener);
    } // interface IMtoper

} // class MtopPublic
