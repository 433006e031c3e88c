/*
 * Sends JSON API requests through one shared OkHttp client and delivers the parsed results to a
 * ResponseCallback. A caller sets the parameters with setParams or addParam, which also add device
 * and app fields, and then calls a verb method. That method checks connectivity, adds a bearer
 * token header, builds the request and enqueues it. Responses arrive on an OkHttp thread and are
 * posted to the handler's looper. There, the envelope's ret, data, ts and error fields decide
 * between onSuccess, onError and onFailure.
 */
package com.zalnerio.student.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.ChannelReader;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.util.f.AppInfoUtil;
import com.zalnerio.student.util.f.DeviceInfo;
import com.zalnerio.student.util.f.DeviceLevels;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能说明：用于网络请求的类
 */
public class HttpClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every request passes through HttpStatusInterceptor, which shows toasts or logs out on
     * certain status codes before enqueue sees the response. The connect, write and read phases
     * each time out after 10 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L,TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).addInterceptor(new HttpStatusInterceptor()).build();
    /**
     * UPDATE is not an HTTP verb here: buildRequest sends it as a PUT whose body is the raw params
     * value stored under "user".
     */
    enum HttpMethod{
        GET,POST,PUT,UPDATE,DELETE
    }
    private static HttpClient instance;
    /**
     * serializeNulls writes null parameter values into request bodies as JSON null, and
     * disableHtmlEscaping leaves characters such as < and = unescaped.
     */
    private Gson gson = new  GsonBuilder().disableHtmlEscaping().serializeNulls().setLenient().create();
    /**
     * Bound to the looper of the thread that constructs the singleton; every callback and every
     * toast from showToast runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Both maps belong to the singleton and are shared by all calls. Parameters stay until the
     * next setParams or addParam. headers is never cleared, so an Authorization value, once set,
     * is still sent after the stored token drops to 10 characters or fewer.
     */
    private Map<String,String> params = new HashMap<>();
    private Map<String,String> headers = new HashMap<>();
    private String market;
    private boolean isTablet;


    /**
     * If reading the channel or the screen size throws, market falls back to the same default the
     * channel lookup uses, and isTablet stays false.
     */
    private HttpClient() {
        try {
            market = ChannelReader.getChannel(AppGlobals.getAppContext(),"官网");
            isTablet = ScreenUtil.isTablet();
        } catch (Exception e) {
            e.printStackTrace();
            market = "官网";
        }
    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards; the thread of
     * that first call fixes the handler's looper.
     */
    public static HttpClient getInstance(){
        if (instance == null) {
            synchronized (HttpClient.class){
                instance = new HttpClient();
            }
        }
        return instance;
    }

    /**
     * Common fields are added after the copy, so a caller key such as market or app_version is
     * overwritten by the common value.
     */
    public HttpClient setParams(Map<String,String> params) {
        this.params.clear();
        this.params.putAll(params);
        fillCommonParams();
        return this;
    }

    /**
     * Replaces every earlier parameter: the map ends up holding only this key plus the common
     * fields.
     */
    public HttpClient addParam(String key,String value) {
        this.params.clear();
        this.params.put(key,value);
        fillCommonParams();
        return this;
    }

    private void fillCommonParams() {
        params.put("app_version", AppInfoUtil.getVersionName(AppGlobals.getAppContext())); // 应用版本
        params.put("device_name", DeviceInfo.getDeviceModel()); // 设备型号名称
        params.put("device_system", DeviceInfo.getOsVersion()); // 设备系统
        params.put("device_type", isTablet?"4":"3");  // 设备类型
        params.put("time_zone", getTimeZoneOffset()); // 手机时间区
        params.put("android_token", PreferenceUtil.getString("DEVICE_Id", "")); // 设备 id
        params.put("market", market); // 渠道
    }

    public void get(String url,ResponseCallback callback) {

        // Without a network, only a toast is shown and the callback is never called, so a caller
        // waiting on it gets no result.
        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // A token of 10 characters or fewer counts as absent and adds no header.
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final Request request  = buildRequest(url,HttpMethod.GET);
            enqueue(request,callback);
        }

    }

    public void getWithDialog(String url, final Activity activity, ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final Request request  = buildRequest(url,HttpMethod.GET);
            // The dialog is opened before enqueue and closed in both branches of the enqueued
            // callback.
            ProgressDialogHelper.show(activity, activity.getResources().getString(R.string.network_loading));
            enqueue(request,callback);
        }

    }

    public void post(String url,ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final Request request  = buildRequest(url,HttpMethod.POST);
            enqueue(request,callback);
        }

    }


    public void put(String url,ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final Request request  = buildRequest(url,HttpMethod.PUT);
            enqueue(request,callback);
        }

    }

    public void putWithDialog(String url, final Activity activity, ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));

            }
            final Request request  = buildRequest(url,HttpMethod.PUT);
            ProgressDialogHelper.show(activity, activity.getResources().getString(R.string.network_loading));
            enqueue(request,callback);
        }

    }

    /**
     * Sends the string stored under the params key user as the whole PUT body, not the JSON of all
     * parameters.
     */
    public void update(String url,ResponseCallback callback) {
        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final Request request  = buildRequest(url,HttpMethod.UPDATE);
            enqueue(request,callback);
        }

    }

    /**
     * Same as post, but a loading dialog is shown over activity until the response or failure
     * arrives.
     */
    public void post(String url, final Activity activity, ResponseCallback callback) {

        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final Request request  = buildRequest(url,HttpMethod.POST);
            ProgressDialogHelper.show(activity, activity.getResources().getString(R.string.network_loading));
            enqueue(request,callback);
        }

    }

    public void delete(String url,ResponseCallback callback) {
        if(!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
            Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceUtil.getString("TOKEN","").length()>10) {
                this.headers.put("Authorization","Bearer "+PreferenceUtil.getString("TOKEN",""));
            }
            final Request request  = buildRequest(url,HttpMethod.DELETE);
            enqueue(request,callback);
        }
    }

    /**
     * When the system property api.host (e.g. http://127.0.0.1:8080) is set, the request goes to
     * it in place of the scheme, host and port of the url; path and query are kept.
     */
    public static String applyApiHost(String url) {
        String apiHost = System.getProperty("api.host");
        HttpUrl parsedUrl = url == null ? null : HttpUrl.parse(url);
        HttpUrl host = apiHost == null || apiHost.isEmpty() ? null : HttpUrl.parse(apiHost);
        if (parsedUrl == null || host == null) {
            return url;
        }
        // host.port() returns the scheme's default port when api.host names none, so an http host
        // without a port sends to 80. If either url or api.host fails to parse, url is returned
        // unchanged.
        return parsedUrl.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    private Request buildRequest(String url,HttpMethod method) {
        Request.Builder builder = new Request.Builder();
        // GET carries the parameters in the query string; POST, PUT and DELETE carry the whole map
        // as a JSON object body.
        if (method == HttpMethod.GET) {
            url = buildUrl(url);
            builder.get();
        } else if(method == HttpMethod.POST){
            builder.post(RequestBody.create(JSON_TYPE, gson.toJson(params)));
        } else if(method == HttpMethod.PUT){
            builder.put(RequestBody.create(JSON_TYPE, gson.toJson(params)));
        } else if(method == HttpMethod.UPDATE){
            builder.put(RequestBody.create(JSON_TYPE, params.get("user")));
        } else if(method == HttpMethod.DELETE){
            builder.delete(RequestBody.create(JSON_TYPE, gson.toJson(params)));
        }
        // Host substitution runs after buildUrl, so the query parameters added for GET are kept
        // through the swap.
        builder.url(applyApiHost(url));
        addHeaders(builder);
        return builder.build();
    }

    private void addHeaders(Request.Builder builder) {
        if(headers.size()>0) {
            for(Map.Entry<String,String> entry:headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }


    private String buildUrl(String url) {

        // url must be an absolute http or https URL: otherwise HttpUrl.parse returns null and
        // newBuilder throws.
        HttpUrl parsedUrl = HttpUrl.parse(url);
        HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();
        Iterator itr = params.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry<String,String>)itr.next();
            // addQueryParameter percent-encodes each key and value, so spaces or & in a device
            // name do not break the query.
            urlBuilder.addQueryParameter(entry.getKey(),entry.getValue());
        }

        return urlBuilder.build().toString();
    }

    private void enqueue(Request request,final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                showToast("服务器异常，稍后重试.");
                notifyFailure(callback,call,e);
                ProgressDialogHelper.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread. The body is read fully as text here. A non-2xx status
                // reaches onFailure with a null exception, after the interceptor has shown any
                // toast for that code.
                ProgressDialogHelper.dismiss();
                final String json = response.body().string();
                if (response.isSuccessful()) {
                    Logger.log("json_result:"+json);
                    HttpClient.this.handleResponse(json,call,callback);
                } else {
                    Logger.log("fail_result:"+json);
                    notifyFailure(callback,call,null);
                }
            }
        });
    }

    private void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.create(AppGlobals.getAppContext(),msg,Toast.LENGTH_SHORT,true).show();
            }
        });
    }

    private void notifyFailure(final ResponseCallback callback,final Call call,final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the handler so that onFailure runs on the singleton's looper thread
                // instead of OkHttp's.
                callback.onFailure(call,e);
            }
        });
    }

    private void handleResponse(final String json, final Call call, final ResponseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects an envelope with a boolean ret, a data field and a numeric ts; a
                    // missing or mistyped field throws and ends in onFailure. data arrives as text
                    // even when it holds a JSON object or array.
                    JSONObject jsonObject = new JSONObject(json);
                    Boolean isSuccess = jsonObject.getBoolean("ret");
                    String data = jsonObject.getString("data");
                    long ts =jsonObject.getLong("ts");
                    if (isSuccess) {
                        // callback is used as a raw type, so data is passed as a String whatever T
                        // is, and a subclass with another T fails with a cast exception. That
                        // exception, like any thrown inside onSuccess or onError, is caught below
                        // and reported through onFailure.
                        callback.onSuccess(data,ts);
                    } else {
                        // A JSON null error comes back from org.json as the text "null" and is
                        // replaced by the generic message. An absent error key throws instead.
                        String error = jsonObject.getString("error");
                        callback.onError((error!=null&&!error.equals("null"))?error:"服务器异常，稍后重试.");
                        ToastHelper.create(AppGlobals.getAppContext(),((error==null)||(error.equals("null")))?"服务器异常，稍后重试.":error,Toast.LENGTH_SHORT,true).show();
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
        // getRawOffset ignores daylight saving, and integer division truncates toward zero: +5:30
        // is 19,800,000 ms, which gives 5, and -3:30 gives -3.
        TimeZone tz = TimeZone.getDefault();
        return String.valueOf(tz.getRawOffset()/1000/3600);
    }


}
