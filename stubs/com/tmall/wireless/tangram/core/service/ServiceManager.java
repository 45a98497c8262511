// Stand-in for the Tangram SDK: hands the page's services (click, exposure, loading, bus) to cards and cells.
package com.tmall.wireless.tangram.core.service;

public interface ServiceManager {
    <S> S getService(Class<S> type);
}
