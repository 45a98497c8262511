package com.youku.network.converter;

import com.youku.network.CallRequest;
import com.youku.network.NetworkResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp requests: the headers, then for POST the extra payload as the body, or else the params
 * as a form; other methods send the params in the query.
 */
public class OkHttpConverter<Req, Res> implements Converter<Request, Response> {

    @Override
    public Request requestConvert(CallRequest request) {
        HttpUrl url = HttpUrl.get(request.getUrl());
        if (!"POST".equalsIgnoreCase(request.getMethod()) && request.getParams() != null) {
            HttpUrl.Builder withParams = url.newBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                withParams.addQueryParameter(param.getKey(), param.getValue());
            }
            url = withParams.build();
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            RequestBody body;
            if (request.getExtraPayload() != null) {
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + request.getCharset()),
                        request.getExtraPayload());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (request.getParams() != null) {
                    for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                body = form.build();
            }
            builder.post(body);
        }
        return builder.build();
    }

    @Override
    public NetworkResponse responseConvert(Response response) {
        return toNetworkResponse(response);
    }

    public NetworkResponse toNetworkResponse(Response response) {
        NetworkResponse result = NetworkResponse.create();
        result.setUrl(response.request().url().toString());
        result.setResponseCode(response.code());
        result.setResponseMessage(response.message());
        result.setDesc(response.message());
        result.setConnHeadFields(response.headers().toMultimap());
        ResponseBody body = response.body();
        try {
            if (body != null) {
                result.setBytedata(body.bytes());
            }
        } catch (IOException e) {
            result.setError(e);
            result.setErrorCode(-3005);
        } finally {
            response.close();
        }
        return result;
    }
}
