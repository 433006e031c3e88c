/*
 * Base screen class that sets up a transparent, edge-to-edge status bar on creation, checks
 * permissions, keeps temporary cloud storage credentials current and routes hardware keys through
 * hooks that subclasses can override. Credentials go from an HTTP fetch into preferences.
 * refreshOssCredentials then uses the stored expiration to decide whether to reuse them or fetch
 * again, and both paths end by initializing OssManager. The IS_LOGIN_NIM preference flag gates
 * both the credential refresh and the analytics page tracking in onResume and onPause. onKeyDown
 * is final, so subclasses change key handling through exitActivity, isMenuKeyHandled and
 * handleKeyDown.
 */
package com.zalnerio.student;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.sdk.android.man.MANPageHitHelper;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.network.HttpClient;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.util.NullStringToEmptyAdapterFactory;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    public HttpClient httpClient = HttpClient.getInstance();
    /**
     * Parses leniently, leaves HTML characters unescaped and writes null fields when serializing;
     * the registered adapter factory changes how strings are handled.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().setLenient().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).serializeNulls().create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and 20 the translucent flag is what places the status bar over content. From
        // API 21 the flag is cleared again below and a transparent color is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Lays content out beneath the status bar with stable insets. Without these flags the
            // transparent bar would show the window background rather than the layout.
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        // The device brand picks which vendor reflection hook turns on dark status bar icons over
        // the transparent bar. Other brands get no icon change.
        if (Build.BRAND.equalsIgnoreCase("XiaoMi")){
            setMiuiDarkStatusBar(this,true);
        }else if (Build.BRAND.equalsIgnoreCase("MeiZu")) {
            setMeizuDarkStatusBar(this,true);


        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static String[] permissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private ArrayList<String> missingPermissions = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean collectMissingPermissions(Activity context) {
        // Cleared first so each call reports only what is missing now.
        missingPermissions.clear();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        // Returns true when at least one of the five listed permissions is not granted. For
        // example, with only the camera denied the list holds one entry and the result is true.
        if(!missingPermissions.isEmpty()){
            return true;
        }else {
            return false;
        }
    }
    public boolean hasMissingPermissions(){
        return collectMissingPermissions(this) ;
    }

    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (on) {
            // ORing adds only these bits and the else branch clears only these bits. The change
            // takes effect only when setAttributes pushes the edited params back.
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }

    // MIUI's dark status bar flag is reached through reflection
    public static void setMiuiDarkStatusBar(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask limits the
            // change to that one bit, and a value of 0 clears it. On windows without these members
            // the lookup throws and is only logged.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Meizu keeps its dark status bar icon flag in hidden fields of the layout params
    public static void setMeizuDarkStatusBar(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null target, while the flag word
            // belongs to this window's own params.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchOssCredentials () {
        String ossTokenUrl = "https://p.user.app.example/api/get_upload_assume_role";
        httpClient.get(ossTokenUrl, new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String data, long code) {
                // Each field is stored under its own preference key before OssManager.initialize
                // runs. A missing key throws JSONException, which is logged; keys already written
                // stay written and initialization is skipped.
                try {
                    JSONObject ossToken = new JSONObject(data);
                    PreferenceUtil.putString("AccessKeyId",ossToken.getString("AccessKeyId"));
                    PreferenceUtil.putString("AccessKeySecret",ossToken.getString("AccessKeySecret"));
                    PreferenceUtil.putString("ALIYUN_OSS_EXPIRATION",ossToken.getString("Expiration"));
                    PreferenceUtil.putString("SecurityToken",ossToken.getString("SecurityToken"));
                    OssManager.initialize(BaseActivity.this);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception exception) {
            }
        });
    }

    public void refreshOssCredentials() {
        boolean isLogin = PreferenceUtil.getBoolean("IS_LOGIN_NIM",false);
        // Does nothing until the login flag is set. An empty stored expiration means no
        // credentials were saved, so they are fetched.
        if (isLogin){
            String expiration = PreferenceUtil.getString("ALIYUN_OSS_EXPIRATION","");
            if (expiration.equals("")) {
                fetchOssCredentials();
            } else {
                long expirationTime = parseIso8601(expiration);
                long currentTime = System.currentTimeMillis();
                // Reuses the stored credentials while the current time is before the expiration. A
                // parse failure yields 0, which always counts as expired and so triggers a fetch.
                if (currentTime < expirationTime) {
                    OssManager.initialize(this);
                } else {
                    fetchOssCredentials();
                }
            }
        }
    }

    public long parseIso8601(String dateString) {
        // The trailing Z is a literal, so the text is read in the device's default time zone, not
        // as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
        long ms = 0;
        try {
            Date d = format.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // the parsed time is shifted forward by eight hours
            c.set(Calendar.HOUR,c.get(Calendar.HOUR) + 8);
            // HOUR is the 12-hour field and the Calendar is lenient, so setting 10 to 18 rolls
            // into the next half-day. The result is eight hours after the parsed instant.
            long mssZ = c.getTimeInMillis();
            ms = mssZ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ms;
    }


    public boolean exitActivity() {
        finish();
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls exitActivity, which by default finishes the screen and consumes the key. Keys
        // left unconsumed, including menu by default, go to handleKeyDown with index 0, which
        // passes them to the framework.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (isMenuKeyHandled()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (exitActivity()) {
                    return true;
                }
                break;
        }

        return handleKeyDown(keyCode, event, 0);
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event, int index) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean isMenuKeyHandled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the flag on every call, so page appear and disappear events are sent only while
        // logged in.
        boolean isLogin = PreferenceUtil.getBoolean("IS_LOGIN_NIM",false);
        if (isLogin){
            MANService manService = MANServiceProvider.getService();
            MANPageHitHelper manPageHitHelper = manService.getMANPageHitHelper();
            manPageHitHelper.pageAppear(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean isLogin = PreferenceUtil.getBoolean("IS_LOGIN_NIM",false);
        if (isLogin){
            MANService manService = MANServiceProvider.getService();
            MANPageHitHelper manPageHitHelper = manService.getMANPageHitHelper();
            manPageHitHelper.pageDisAppear(this);
        }
    }
}
