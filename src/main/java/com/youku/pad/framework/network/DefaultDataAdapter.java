package com.youku.pad.framework.network;

import com.youku.retrofit.DataAdapter;
import com.youku.retrofit.Retrofit;

import java.lang.reflect.Type;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the parameters as they are and reads answers with the shared default adapter.
 */
public class DefaultDataAdapter implements DataAdapter {
    @Override
    public Map<String, Object> in(Map<String, Object> map) {
        return Retrofit.DATA_ADAPTER.in(map);
    }

    @Override
    public <T> T out(MtopResponse response, Type type) {
        return Retrofit.DATA_ADAPTER.out(response, type);
    }
}
