package com.youku.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.ContextUtils;
import com.youku.mtop.MtopClient;
import com.youku.retrofit.error.AbstractErrorHandler;
import com.youku.retrofit.error.DefaultErrorHandler;
import com.youku.retrofit.http.API;
import com.youku.retrofit.http.ERROR;
import com.youku.retrofit.http.POST;
import com.youku.retrofit.http.Query;
import com.youku.retrofit.http.QueryMap;
import com.youku.retrofit.http.VERSION;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Turns a service interface into mtop calls. Each method names its API (@API, @VERSION, @POST),
 * its @Query and @QueryMap arguments become the request data through the DataAdapter, and it
 * returns an Observable of the answer that the adapter reads out, run on the io scheduler. A
 * failed call ends the Observable with a NetworkError, which is first shown to the user unless
 * the method is marked @ERROR(false).
 */
public class Retrofit {
    /** Sends the parameters as they are; reads the data object as the result type, or as text. */
    public static final DataAdapter DATA_ADAPTER = new DataAdapter() {
        @Override
        public Map<String, Object> in(Map<String, Object> map) {
            return map;
        }

        @Override
        public <T> T out(MtopResponse response, Type type) {
            String data = String.valueOf(response.getDataJsonObject());
            return type == String.class ? (T) data : (T) JSON.parseObject(data, type);
        }
    };

    private static AbstractErrorHandler sErrorHandler;

    private final DataAdapter mDataAdapter;

    private Retrofit(DataAdapter dataAdapter) {
        mDataAdapter = dataAdapter;
    }

    public static class Builder {
        private DataAdapter mDataAdapter = DATA_ADAPTER;

        public Builder dataAapter(DataAdapter dataAdapter) {
            mDataAdapter = dataAdapter;
            return this;
        }

        public Retrofit build() {
            return new Retrofit(mDataAdapter);
        }
    }

    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return call(method, args);
                    }
                });
    }

    private Observable<Object> call(final Method method, Object[] args) {
        final MtopRequest request = new MtopRequest();
        request.setApiName(method.getAnnotation(API.class).value());
        VERSION version = method.getAnnotation(VERSION.class);
        request.setVersion(version == null ? "1.0" : version.value());
        request.setNeedEcode(false);
        Map<String, Object> params = new HashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof QueryMap && args[i] != null) {
                    params.putAll((Map<String, Object>) args[i]);
                } else if (annotation instanceof Query) {
                    params.put(((Query) annotation).value(), args[i]);
                }
            }
        }
        request.setData(ReflectUtil.convertMapToDataStr(mDataAdapter.in(params)));
        final Type resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        final ERROR error = method.getAnnotation(ERROR.class);
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MtopResponse response = MtopClient.getMtopInstance()
                        .build(request, MtopClient.getTtid())
                        .reqMethod(method.isAnnotationPresent(POST.class) ? MethodEnum.POST : MethodEnum.GET)
                        .syncRequest();
                if (response != null && response.isApiSuccess()) {
                    Object result = mDataAdapter.out(response, resultType);
                    if (result != null) {
                        return result;
                    }
                }
                NetworkError networkError = toError(response);
                if (error == null || error.value()) {
                    handleError(networkError);
                }
                throw networkError;
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The codes that DefaultErrorHandler tells apart. */
    static NetworkError toError(MtopResponse response) {
        if (response == null || response.isNetworkError()) {
            return new NetworkError(-1, response == null ? "" : response.getRetMsg());
        }
        int code;
        if (response.isSessionInvalid()) {
            code = 5;
        } else if (response.isApiLockedResult()) {
            code = 7;
        } else if (response.isMtopSdkError()) {
            code = -5;
        } else if (response.isSystemError() || response.isExpiredRequest()) {
            code = 3;
        } else {
            code = 2;
        }
        return new NetworkError(code, response.getRetMsg());
    }

    private static void handleError(final NetworkError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sErrorHandler == null) {
                    sErrorHandler = new DefaultErrorHandler(ContextUtils.mContext);
                }
                sErrorHandler.handle(error);
            }
        });
    }
}
