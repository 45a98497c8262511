package com.youku.retrofit;

import java.lang.reflect.Type;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Shapes the parameters of a service call into the request data, and reads the answer out of the
 * response as the service method's result type.
 */
public interface DataAdapter {
    Map<String, Object> in(Map<String, Object> map);

    <T> T out(MtopResponse response, Type type);
}
