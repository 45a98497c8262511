/*
 * Brings up the image loading stack in a fixed order: bind the loader to the context, choose
 * schedulers, network loader and disk cache, build it, then give the decoder the loader's byte
 * pool and prepare it. Afterwards it turns on flow monitoring with an analyzer that sorts Mtop
 * errors. It also disables automatic sizing for URL image views. Finally it uses reflection to
 * re-key one entry of a feature registry.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.FeatureFactory;

import java.lang.reflect.Field;
import java.util.Map;

public class PhenixTask extends StartupTask {

    public PhenixTask(Context mContext, boolean async) {
        super(mContext, "PHENIX", async);
    }

    @Override
    public void perform() {
        Context context = mContext;

        // 此行代码必须在第一行
        Phenix.instance().with(context);

        Phenix.instance().skipGenericTypeCheck(true);

        // 设置UnitedLog最低打印级别
        UnitedLog.setMinLevel(10);

        // 设置使用tb phenix的输入输出线程池
        TBScheduler4Phenix.setupScheduler(true, true);

        /**
         * 设置使用TBitmap定制的httpUrlConnection实现
         */
        TBNetwork4Phenix.setupHttpLoader(context);

        /**
         * 自定义disk cache配置
         */
        Phenix.instance().diskCacheBuilder().with(new SimpleDiskCacheSupplier());
        /**
         * 生成Phenix对象
         */
        Phenix.instance().build();

        /**
         * 设置使用pexode的BytesPool
         */
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());

        /**
         * 设置使用Pexode进行解码
         */
        Pexode.prepare(context);

        /**
         * 流量监控设置
         */
        StatMonitor4Phenix.setupFlowMonitor(context, createNetworkAnalyzer(), 20, 1 << 20);

        /**
         * 关闭自适应默认形变
         */
        TUrlImageView.skipAutoSizeGlobally(true);

        // 把uikit中ImageShapeFeature类的key名改为"ImageShapeFeature"
        try {
            // featureMap is read as a static field (get with null), so this changes the registry
            // used by every feature lookup.
            Field f = FeatureFactory.class.getDeclaredField("featureMap");
            f.setAccessible(true);
            Map featureMap = (Map) f.get(null);

            String shapeFeatureKey = "com.taobao.uikit.feature.features.ImageShapeFeature";
            // remove returns whatever was stored under the full class name, and that same value is
            // put under the short name, so the entry moves rather than being copied; if the long
            // key was absent, put is called with null.
            Object shapeFutureCls = featureMap.remove(shapeFeatureKey);
            featureMap.put("ImageShapeFeature", shapeFutureCls);

        } catch (Exception e) {
            // Any reflection failure, such as the field not existing, is only printed and startup
            // goes on; if it happens before remove, the registry is unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 按Mtop异常类型对网络请求错误进行归类
     */
    private static NetworkAnalyzer createNetworkAnalyzer() {
        // The key methods name the extra fields read from Mtop responses for flow statistics, and
        // the predicates classify a throwable by its Mtop exception type.
        return new NetworkAnalyzer() {

            @Override
            public String keyOfHitCdnCache() {
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfConnectType() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfCdnIpPort() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfFirstData() {
                return "mtop_extra_first_data";
            }

            @Override
            public String keyOfSendBefore() {
                return "mtop_extra_send_before";
            }

            @Override
            public String keyOfResponseCode() {
                return "mtop_extra_response_code";
            }

            @Override
            public boolean isNoNetworkException(Throwable t) {
                // A no-network error is an indifferent exception whose extra code is -200. For
                // example, an indifferent exception with code -1 is not counted as no-network, but
                // it still matches isIndifferentException below.
                return t instanceof MtopIndifferentException && ((MtopIndifferentException) t).getExtraCode() == -200;
            }

            @Override
            public boolean isReadTimeoutException(Throwable t) {
                return t instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isCertificateException(Throwable t) {
                return t instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable t) {
                return t instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable t) {
                return t instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable th) {
                return th instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isIndifferentException(Throwable th) {
                // This matches every MtopIndifferentException, including those the no-network
                // check above also accepts.
                return th instanceof MtopIndifferentException;
            }
        };
    }
}
