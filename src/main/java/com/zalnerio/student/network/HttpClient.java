package com.zalnerio.student.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.f;
import com.google.gson.g;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.ChannelReader;
import com.zalnerio.student.util.log.Logger;
import com.zalnerio.student.util.storage.PreferenceUtil;
import com.zalnerio.student.util.system.AppInfoUtil;
import com.zalnerio.student.util.system.DeviceInfoUtil;
import com.zalnerio.student.util.system.DeviceLevels;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.e;
import okhttp3.s;
import okhttp3.u;
import okhttp3.v;
import okhttp3.y;
import okhttp3.z;

import org.json.JSONObject;

/**
 * 功能说明：用于网络请求的类
 */
public class HttpClient {

    private static final u JSON_TYPE = u.a("application/json; charset=utf-8");
    private final v client = new v.a_2().a(10L,TimeUnit.SECONDS).c(10L, TimeUnit.SECONDS).b(10L, TimeUnit.SECONDS).a(new HttpStatusInterceptor()).a();
    enum HttpMethod{
        GET,POST,PUT,UPDATE
    }
    private static HttpClient instance;
    private f gson = new  g().b().a().c().d();
    private final Handler handler = new Handler(Looper.myLooper());
    private Map<String,String> params = new HashMap<>();
    private Map<String,String> headers = new HashMap<>();
    private String market;
    private boolean isTablet;


    private HttpClient() {
        try {
            market = ChannelReader.getChannel(AppGlobals.getContext(),"官网");
            isTablet = ScreenUtil.isTablet();
        } catch (Exception e) {
            e.printStackTrace();
            market = "官网";
        }
    }

    public static HttpClient getInstance(){
        if (instance == null) {
            synchronized (HttpClient.class){
                instance = new HttpClient();
            }
        }
        return instance;
    }

    public HttpClient setParams(Map<String,String> params) {
        this.params.clear();
        this.params.putAll(params);
        fillCommonParams();
        return this;
    }

    public HttpClient addParam(String key,String value) {
        this.params.clear();
        this.params.put(key,value);
        fillCommonParams();
        return this;
    }

    private void fillCommonParams() {
        params.put("app_version", AppInfoUtil.getAppVersion(AppGlobals.getContext())); // 应用版本
        params.put("device_name", DeviceInfoUtil.getDeviceName()); // 设备型号名称
        params.put("device_system", DeviceInfoUtil.getDeviceSystem()); // 设备系统
        params.put("device_type", isTablet?"4":"3");  // 设备类型
        params.put("time_zone", getTimeZoneOffset()); // 手机时间区
        params.put("android_token", PreferenceUtil.getString("DEVICE_Id", "")); // 设备 id
        params.put("market", market); // 渠道
    }

    public void get(String url,ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final y request  = buildRequest(url,HttpMethod.GET);
            enqueue(request,callback);
        }

    }

    public void getWithDialog(String url, final Activity activity, ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final y request  = buildRequest(url,HttpMethod.GET);
            enqueue(request,callback);
            ProgressDialogHelper.show(activity, activity.getResources().getString(R.string.network_loading));
        }

    }

    public void post(String url,ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final y request  = buildRequest(url,HttpMethod.POST);
            enqueue(request,callback);
        }

    }


    public void put(String url,ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final y request  = buildRequest(url,HttpMethod.PUT);
            enqueue(request,callback);
        }

    }

    public void putWithDialog(String url, final Activity activity, ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final y request  = buildRequest(url,HttpMethod.PUT);
            enqueue(request,callback);
            ProgressDialogHelper.show(activity, activity.getResources().getString(R.string.network_loading));
        }

    }

    public void update(String url,ResponseCallback callback) {
        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getContext())) {
            Toast.makeText(AppGlobals.getContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final y request  = buildRequest(url,HttpMethod.UPDATE);
            enqueue(request,callback);
        }

    }

    private y buildRequest(String url,HttpMethod method) {
        y.a_2 builder = new y.a_2();
        if (method == HttpMethod.GET) {
            url = buildUrl(url);
            builder.a();
        } else if(method == HttpMethod.POST){
            builder.a(z.create(JSON_TYPE, gson.a(params)));
        } else if(method == HttpMethod.PUT){
            builder.c(z.create(JSON_TYPE, gson.a(params)));
        } else if(method == HttpMethod.UPDATE){
            builder.c(z.create(JSON_TYPE, params.get("user")));
        }
        builder.a(url);
        addHeaders(builder);
        return builder.d();
    }

    private void addHeaders(y.a_2 builder) {
        if(headers.size()>0) {
            for(Map.Entry<String,String> entry:headers.entrySet()) {
                builder.b(entry.getKey(), entry.getValue());
            }
        }
    }


    private String buildUrl(String url) {

        s parsedUrl = s.e(url);
        s.a_2 urlBuilder = parsedUrl.n();
        Iterator itr = params.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry<String,String>)itr.next();
            urlBuilder.a(entry.getKey(),entry.getValue());
        }

        return urlBuilder.c().toString();
    }

    private void enqueue(y request,final ResponseCallback callback) {
        client.a(request).a(new okhttp3.f() {
            @Override
            public void a(final e call, IOException e) {
                Looper.prepare();
                ToastHelper.create(AppGlobals.getContext(),"服务器异常，稍后重试.",Toast.LENGTH_SHORT,true).show();
                Looper.loop();
                notifyFailure(callback,call,e);
                ProgressDialogHelper.dismiss();
            }

            @Override
            public void a(e call, aa response) throws IOException {
                ProgressDialogHelper.dismiss();
                final String json = response.g().string();
                if (response.c()) {
                    Logger.log("json_result:"+json);
                    HttpClient.this.handleResponse(json,call,callback);
                } else {
                    Logger.log("fail_result:"+json);
                    notifyFailure(callback,call,null);
                }
            }
        });
    }

    private void notifyFailure(final ResponseCallback callback,final e call,final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(call,null);
            }
        });
    }

    private void handleResponse(final String json, final e call, final ResponseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Boolean isSuccess = jsonObject.getBoolean("ret");
                    String data = jsonObject.getString("data");
                    long ts =jsonObject.getLong("ts");
                    if (isSuccess) {
                        callback.onSuccess(data,ts);
                    } else {
                        String error = jsonObject.getString("error");
                        callback.onError((error!=null&&!error.equals("null"))?error:"服务器异常，稍后重试.");
                        if (Looper.myLooper() == null) Looper.prepare();
                        ToastHelper.create(AppGlobals.getContext(),((error==null)||(error.equals("null")))?"服务器异常，稍后重试.":error,Toast.LENGTH_SHORT,true).show();
                        Looper.loop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(callback,call,e);
                }
            }
        });
    }

    /**
     * 获取当前时区相对 UTC 的偏移小时数
     * @return 时区
     */
    private static String getTimeZoneOffset(){
        TimeZone tz = TimeZone.getDefault();
        return String.valueOf(tz.getRawOffset()/1000/3600);
    }


}
