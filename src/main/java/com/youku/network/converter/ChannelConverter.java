package com.youku.network.converter;

import anetwork.channel.Request;
import anetwork.channel.Response;

import com.youku.network.CallRequest;
import com.youku.network.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests of the network SDK: the headers and timeouts, and for POST the extra payload or the
 * params as a form; other methods send the params in the query.
 */
public class ChannelConverter<Req, Res> implements Converter<Request, Response> {

    @Override
    public Request requestConvert(CallRequest request) {
        String url = request.getUrl();
        if (!"POST".equalsIgnoreCase(request.getMethod()) && request.getParams() != null) {
            android.net.Uri.Builder withParams = android.net.Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                withParams.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = withParams.build().toString();
        }
        Request result = new Request(url);
        result.setMethod(request.getMethod());
        result.setConnectTimeout(request.getConnectTimeout());
        result.setReadTimeout(request.getReadTimeout());
        result.setFollowRedirects(request.isAutoRedirect());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            result.addHeader(header.getKey(), header.getValue());
        }
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            try {
                String body = request.getExtraPayload();
                if (body == null && request.getParams() != null) {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), request.getCharset()))
                                .append('=').append(URLEncoder.encode(param.getValue(), request.getCharset()));
                    }
                    body = form.toString();
                }
                if (body != null) {
                    result.setBody(body.getBytes(request.getCharset()));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return result;
    }

    @Override
    public NetworkResponse responseConvert(Response response) {
        NetworkResponse result = NetworkResponse.create();
        result.setResponseCode(response.getStatusCode());
        result.setDesc(response.getDesc());
        result.setResponseMessage(response.getDesc());
        result.setBytedata(response.getBytedata());
        result.setConnHeadFields(response.getConnHeadFields());
        result.setStatisticData(response.getStatisticData());
        if (response.getStatusCode() < 0) {
            result.setErrorCode(-3004);
            result.setErrorMsg(response.getDesc());
        }
        return result;
    }
}
