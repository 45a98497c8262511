package com.youku.network.converter;

import com.youku.network.CallRequest;
import com.youku.network.NetworkResponse;

/**
 * Turns a CallRequest into a transport's request, and the transport's response into a
 * NetworkResponse.
 */
public interface Converter<Req, Res> {
    Req requestConvert(CallRequest request);

    NetworkResponse responseConvert(Res response);
}
