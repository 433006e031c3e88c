package com.zalnerio.student.network;

import android.os.Looper;
import android.widget.Toast;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.login.LogoutHelper;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.log.Logger;
import com.zalnerio.student.util.storage.PreferenceUtil;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.y;

/**
 * 功能说明：用于拦截 http 的状态码,约定约定好状态码后，直接把对应的信息提示到用户UI
 */
public class HttpStatusInterceptor implements t{

    @Override
    public aa intercept(t.a_2 chain) throws IOException {
        y request = chain.a();
        aa response = chain.a(request);
//        异常状态码处理
        Logger.logTagged("KplHttpInterceptor:",""+response.b()+">>"+response.a().a());
        if(response.b() == 202){
            Looper.prepare();
            ToastHelper.create(AppGlobals.getContext(),"服务器异常，稍后重试.",Toast.LENGTH_SHORT,true).show();
            Looper.loop();
        }
        if(response.b() == 401 && PreferenceUtil.getBoolean("IS_LOGIN_NIM",false)){
            LogoutHelper.logout(AppGlobals.getContext(),true);
        }
        if(response.b() == 408){
            Looper.prepare();
            ToastHelper.create(AppGlobals.getContext(),"请求超时，稍后重试.",Toast.LENGTH_SHORT,true).show();
            Looper.loop();
        }
        if(response.b() == 404){
            Looper.prepare();
            ToastHelper.create(AppGlobals.getContext(),"服务器找不到东西啦.",Toast.LENGTH_SHORT,true).show();
            Looper.loop();
        }
        if(response.b() == 500){
            Looper.prepare();
            ToastHelper.create(AppGlobals.getContext(),"服务器异常，稍后重试.",Toast.LENGTH_SHORT,true).show();
            Looper.loop();
        }
        if(response.b() == 413){
            Looper.prepare();
            ToastHelper.create(AppGlobals.getContext(),"请求太大，服务器处理不了啦.",Toast.LENGTH_SHORT,true).show();
            Looper.loop();
        }
        return response;
    }
}
