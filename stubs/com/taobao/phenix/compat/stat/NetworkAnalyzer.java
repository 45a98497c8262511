// Stand-in for the Phenix statistics adapter: names the extras of a response and sorts network errors.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    String keyOfHitCdnCache();

    String keyOfConnectType();

    String keyOfCdnIpPort();

    String keyOfFirstData();

    String keyOfSendBefore();

    String keyOfResponseCode();

    boolean isNoNetworkException(Throwable t);

    boolean isReadTimeoutException(Throwable t);

    boolean isCertificateException(Throwable t);

    boolean isInvalidHostException(Throwable t);

    boolean isConnectTimeoutException(Throwable t);

    boolean isInvalidUrlException(Throwable t);

    boolean isIndifferentException(Throwable t);
}
