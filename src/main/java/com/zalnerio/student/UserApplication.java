/*
 * Application entry point that brings up the app's services in a fixed order when the process
 * starts. It reads the distribution channel, builds the preference store, starts crash reporting
 * and analytics with that channel, then initializes the instant messaging client and registers for
 * push. The channel and preferences come first because the crash reporter and analytics read them.
 * Messaging setup runs in every process, but cache, screen and logger setup run only in the main
 * process.
 */
package com.zalnerio.student;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.util.ChannelReader;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.f.ProcessUtil;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;


public class UserApplication extends Application {

    private String channel =  "官网";
    private String logTag = "UserApplication";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // If reading the channel throws, the default label is restored so crash reporting and
            // analytics still receive a value.
            channel = ChannelReader.getChannel(getApplicationContext(),"官网");
        }catch (Exception e){
            e.printStackTrace();
            channel = "官网";
        }
        // Must be built before initCrashReport, which reads USER_ID through PreferenceUtil.
        new PreferenceUtil.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        try {
            initCrashReport();
            MANService manService = MANServiceProvider.getService();
            // Analytics crash capture is turned off, leaving crashes to the CrashReport library
            // started just above. A failure anywhere in this block is logged and startup
            // continues.
            manService.getMANAnalytics().turnOffCrashReporter();
            manService.getMANAnalytics().setChannel(channel);
            manService.getMANAnalytics().init(this, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppGlobals.setAppContext(this);
        initNim();
        // getAppContext returns null until this line has run.
        appContext = getApplicationContext();
        initPush(this);
    }

    public static Context getAppContext () {
        return appContext;
    }

    private void initPush(Context applicationContext) {
        // Creates the notification channel first, so it exists before push registration starts.
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Only a successful registration stores the device id. Failures are ignored, which
                // leaves any previously stored DEVICE_Id unchanged.
                PreferenceUtil.putString("DEVICE_Id",cloudPushService.getDeviceId());
                Logger.info("注册成功:"+response +" DeviceID:" + cloudPushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        MiPushRegister.register(applicationContext, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        HuaWeiRegister.register(applicationContext);

            PushServiceFactory.getCloudPushService().setDebug(false);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    "kpl_student","示例应用",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("示例应用推送");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates pause and vibrate durations in milliseconds: a 100 ms pause,
            // then 200 ms of vibration, and so on.
            channel.setVibrationPattern(new long[]
                    {100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }


    public void initNim() {
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        NIMClient.toggleNotification(false);
        // Processes whose name differs from the package name skip cache, screen and logger setup,
        // though the messaging client above is initialized in each process.
        if (isMainProcess()) {
            CacheUtils.setRootDir(this, "kpl_student");
            ScreenUtil.init(this);
            initLogger();
        }
    }

    private LoginInfo buildLoginInfo() {
        String account = ImAccount.getAccount();
        String token = ImAccount.getToken();
        LoginInfo loginInfo = null;
        // Both account and token must be non-empty; otherwise null is passed to NIMClient.init.
        // The lowercased account goes to AppGlobals, while LoginInfo keeps the original case.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AppGlobals.setAccount(account.toLowerCase());
            loginInfo = new LoginInfo(account, token);
        }

        return loginInfo;
    }

    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim/";
        options.preloadAttach = true;

        // Thumbnails are half the screen width, cast to int; for example, a width of 1080 gives
        // 540.
        options.thumbnailSize = (int) (0.5 * ScreenUtil.screenWidth);
        options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY";
        options.userInfoProvider = null;
        options.messageNotifierCustomization = null;
        return options;
    }

    private boolean isMainProcess() {
        return getPackageName().equals(ProcessUtil.getCurrentProcessName(this));
    }

    private void initLogger() {
        Logger.configure(CacheUtils.getDirPath(FileType.TYPE_LOG), 3);
    }

    public void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(channel);
        CrashReport.putUserData(getApplicationContext(),"USER_ID", PreferenceUtil.getString("USER_ID",""));
        strategy.setCrashHandleCallback(crashCallback);
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true, strategy);
    }

    CrashReport.CrashHandleCallback crashCallback = new CrashCallBack();

    private static class CrashCallBack extends CrashReport.CrashHandleCallback {
        @Override
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String message,
                                                      String stackTrace) {
            // An empty map adds no custom fields to the crash report. The next method attaches the
            // fixed extra text as UTF-8 bytes.
            return new LinkedHashMap<String, String>();
        }

        @Override
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String msg, String stackTrace) {
            try {
                return "Extra data.".getBytes("UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
    }



}
