/*
 * Checks each response's status code on the OkHttp thread and logs it with the URL. It shows a
 * toast for 202, 404, 408, 413 and 500, and logs the user out on a 401 when the IS_LOGIN_NIM flag
 * is set. The response is returned unchanged, so HttpClient still sees the status and body.
 */
package com.zalnerio.student.network;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.login.LogoutHelper;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能说明：用于拦截 http 的状态码,约定约定好状态码后，直接把对应的信息提示到用户UI
 */
public class HttpStatusInterceptor implements Interceptor{

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // proceed performs the call; the checks below run after the response arrives and never
        // alter it.
        Response response = chain.proceed(request);
//        异常状态码处理
        Logger.info("KplHttpInterceptor:",""+response.code()+">>"+response.request().url());
        if(response.code() == 202){
            showToast("服务器异常，稍后重试.");
        }
        // Logout happens only when the flag marks an active session; otherwise a 401 produces no
        // toast or other action here.
        if(response.code() == 401 && PreferenceUtil.getBoolean("IS_LOGIN_NIM",false)){
            LogoutHelper.logout(AppGlobals.getAppContext(),true);
        }
        if(response.code() == 408){
            showToast("请求超时，稍后重试.");
        }
        if(response.code() == 404){
            showToast("服务器找不到东西啦.");
        }
        if(response.code() == 500){
            showToast("服务器异常，稍后重试.");
        }
        if(response.code() == 413){
            showToast("请求太大，服务器处理不了啦.");
        }
        return response;
    }

    /**
     * The interceptor runs on an OkHttp thread, so the toast is shown on the main thread.
     */
    private static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.create(AppGlobals.getAppContext(),msg,Toast.LENGTH_SHORT,true).show();
            }
        });
    }
}
