/*
 * Base class for request callbacks. Subclasses receive the data and the server timestamp on
 * success, the server's message when ret is false, or the call and the exception on a transport or
 * parsing failure.
 */
package com.zalnerio.student.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 功能说明：response 的回调接口
 */
public abstract class ResponseCallback<T> {
    private Type entityType;

    public ResponseCallback() {
        entityType = resolveTypeArgument(getClass());
    }

    /**
     * Reads T from the direct superclass of the concrete subclass, as in new
     * ResponseCallback<String>() { ... }. A subclass that extends this class as a raw type throws
     * at construction.
     */
    private static Type resolveTypeArgument(Class subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * @param data 响应数据
     * @param timestamp 服务器返回的时间戳
     */
    public abstract void onSuccess(T data,long timestamp);

    /**
     * @param msg 错误信息
     */
    public abstract void onError(String msg);

    /**
     * @param call 请求对象
     * @param e 错误
     */
    public abstract void onFailure(Call call, Exception e);
}
