/*
 * Hosts the four main pages in a ViewPager that stays in step with a bottom navigation bar. On
 * creation it asks for runtime permissions, checks the server for a newer app version and starts
 * watching the IM online status. IM sign-in always runs the same way: fetchImToken posts for an
 * account and token, loginNim signs in with them, and on success the pair is stored. The status
 * observer starts that path again on UNLOGIN, and crash recovery starts it too. Through EventBus,
 * focus changes are posted out, while OSS-denied and check-version events trigger a credential
 * fetch and a visible update check.
 */
package com.zalnerio.student.menu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.encode.ByteEncoder;
import com.zalnerio.student.chatroom.permission.PermissionChecker;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.im.config.ImNotifyConfig;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.login.LogoutHelper;
import com.zalnerio.student.menu.event.CheckVersionEvent;
import com.zalnerio.student.menu.event.WindowFocusEvent;
import com.zalnerio.student.menu.event.OssAccessDeniedEvent;
import com.zalnerio.student.menu.fragment.BooksFragment;
import com.zalnerio.student.menu.fragment.MineFragment;
import com.zalnerio.student.menu.fragment.ReportFragment;
import com.zalnerio.student.menu.fragment.ScheduleFragment;
import com.zalnerio.student.mine.event.UpdateCheckedEvent;
import com.zalnerio.student.network.ApkDownloader;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.dialog.UpdateDialog;
import com.zalnerio.student.util.BottomNavigationHelper;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.util.f.AppInfoUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity {

    /**
     * These five permissions are checked at startup and again when the results come back; the API
     * 16 marking matches READ_EXTERNAL_STORAGE, which the platform added at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static String[] requiredPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    private BottomNavigationView bottomNavigation;
    private ViewPager viewPager;

    private MainPagerAdapter pagerAdapter;

    /**
     * Set from the launch intent by readCrashExtras; crashCode is 0 both when the extra is absent
     * and when it is 0, and showErrorToast treats 0 as the generic error.
     */
    private boolean crashed = false;
    private int crashCode = 0;

    // Collects permissions not yet granted; it is not cleared between requests.
    private ArrayList<String> pendingPermissions = new ArrayList<>();

    /**
     * Must run before initFragments, which reads both fields to decide on crash recovery; a normal
     * launch without these extras yields false and 0.
     */
    private void readCrashExtras() {
        crashed = getIntent().getBooleanExtra("CRASH_IN", false);
        crashCode = getIntent().getIntExtra("CRASH_CODE", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        readCrashExtras();

        // Both views must be found before initFragments, which sets the pager adapter and the
        // page-change listener that moves bottomNavigation.
        viewPager = findViewById(R.id.viewpager);
        bottomNavigation = findViewById(R.id.navigation);
        // A null tint list leaves the menu icons in their own drawable colours instead of tinting
        // them.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        initFragments();
        // Startup order is the permission request, then an update check that stays silent when no
        // update exists (false), then the IM status observer.
        checkAndRequestPermissions(this);

        checkUpdate(false);

        observeImStatus();
    }

    /**
     * Passing true starts observing, until onDestroy. The observer fetches a new token on UNLOGIN
     * and logs out on statuses where the SDK will not log in again by itself.
     */
    public void observeImStatus() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(imStatusObserver, true);
    }

    /**
     * The array order fixes the page indexes 0 to 3 that onPageSelected and navigationListener
     * both map to menu ids; reordering one without the others puts the bar and the pager out of
     * step.
     */
    public void initFragments() {
        Fragment[] fragments = new Fragment[] {
                new ScheduleFragment(),
                new ReportFragment(),
                new BooksFragment(),
                new MineFragment(),
        };

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // switching pages does not recreate a fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Setting the bar's item calls navigationListener again; its current-item check
                // stops it from setting the same page and looping back here.
                switch (position) {
                    case 0:
                        bottomNavigation.setSelectedItemId(R.id.navigation_schedule);
                        break;

                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.navigation_appraise);
                        break;

                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.navigation_music);
                        break;

                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.navigation_mine);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Recovery runs only when the intent flagged a crash and the stored preference says the IM
        // login was active; otherwise nothing is redone and no toast shows.
        if (crashed && PreferenceUtil.getBoolean("IS_LOGIN_NIM", false)) {
            recoverAfterCrash();
            showErrorToast(crashCode);
        }

        AppGlobals.setAppContext( this);
    }

    /**
     * Index 1 is the ReportFragment page; the page-change listener then moves the bar to
     * navigation_appraise.
     */
    public void showReportPage() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Only code 0 shows a toast, the generic error message; any other code shows nothing.
     */
    public void showErrorToast(int errorCode) {
        switch (errorCode) {
            case 0:
                Toast.makeText(this, "应用出错啦", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * After a crash relaunch the session is set up again: OSS credentials, and a fresh IM token
     * followed by the IM login.
     */
    private void recoverAfterCrash() {
        // fetchImToken returns at once; the IM login happens later, in the callbacks of its token
        // request and of loginNim.
        refreshOssCredentials();
        fetchImToken();
    }

    /**
     * Opens the app's page in the system settings, where the denied permissions can be granted.
     */
    private void handleDeniedPermissions(Activity activity) {
        // The package scheme URI picks this app's own details page rather than the general
        // settings list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkAndRequestPermissions(Activity activity) {
        // Each permission not yet granted is appended, so the request asks only for what is still
        // missing.
        for (String permission: requiredPermissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, permission)) {
                pendingPermissions.add(permission);
            }
        }

        if (!pendingPermissions.isEmpty()) {
            // Request code 1 must match the case in onRequestPermissionsResult, or the result
            // falls through to the default branch there.
            final int PERMISSION_REQUEST_CODE = 1;
            // The array is sized to the list so toArray fills it in place.
            String[] strPermissions = new String[ pendingPermissions.size() ];
            ActivityCompat.requestPermissions( activity, pendingPermissions.toArray( strPermissions ), PERMISSION_REQUEST_CODE );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        switch ( requestCode ) {
            case 1:
                try {
                    // An empty result array means the request was interrupted, and then no dialog
                    // is shown.
                    if ( grantResults.length > 0 ) {
                        List<String> deniedPermissions = new ArrayList<>();
                        // grantResults and permissions are parallel arrays, so index i pairs each
                        // result with its permission.
                        for ( int i = 0; i < grantResults.length; i++ ) {
                            int grant = grantResults[ i ];
                            String permission = permissions[ i ];

                            if ( grant != PackageManager.PERMISSION_GRANTED ) {
                                deniedPermissions.add( permission );
                            }
                        }

                        // Runtime permission denial only exists from Android 6.0, so on older
                        // versions no dialog is shown.
                        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                            return;
                        }

                        // The dialog needs both a denial in this result and a required permission
                        // that is still denied when checked again now.
                        List<String> hasDenied = PermissionChecker.findDeniedPermissions( this, requiredPermissions );
                        if ( !deniedPermissions.isEmpty() && hasDenied.size() > 0 ) {

                            String notice = getResources().getString( R.string.verify_error_tips );
                            String ok = getResources().getString( R.string.verify_yes );
                            String no = getResources().getString( R.string.verify_no );

                            // Confirm opens the app's settings page; cancel just closes the dialog
                            // and leaves the permissions denied.
                            ConfirmDialog dialog = ConfirmDialog.create( this, null, notice, ok, no, true, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    handleDeniedPermissions( MenuActivity.this );
                                }
                            } );
                            dialog.show();
                        }
                    }
                } catch ( Exception e ) {
                    // Any failure while reading results or building the dialog is only logged.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible; the check keeps later calls from
        // registering twice, which EventBus rejects with an exception.
        if ( !EventBus.getDefault().isRegistered( this ) ) {
            EventBus.getDefault().register( this );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and passing false to the IM observer undo what onStart and observeImStatus
        // set up, so neither keeps calling this activity once it is destroyed.
        EventBus.getDefault().unregister( this );
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(imStatusObserver, false);
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( WindowFocusEvent event ) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus changes go out on the bus; this activity's own WindowFocusEvent handler does nothing
        // with them.
        EventBus.getDefault().post( new WindowFocusEvent( hasFocus ) );
    }

    /**
     * Runs on the main thread and hands over to the inherited fetchOssCredentials.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( OssAccessDeniedEvent event ) {
        fetchOssCredentials();
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessageEvent( CheckVersionEvent event) {
        // true makes the check show a toast even when the app is already current.
        checkUpdate(true);
    }

    /**
     * First step of the IM sign-in: the token request, whose success hands the returned account
     * and token to loginNim. It is also called by the status observer on UNLOGIN and by crash
     * recovery.
     */
    public void fetchImToken() {
        // setParams comes first because the client is shared with checkUpdate, which sets its own
        // parameter map before posting.
        httpClient.setParams(new HashMap<String, String>());
        String tokenUrl = "https://api.school-app.example/api/nim_token_get";
        httpClient.post(tokenUrl, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(final String data, final long timestamp) {
                try {
                    // The body must be JSON with string fields nim_accid and nim_token; a missing
                    // field or bad JSON throws, is logged, and no login is attempted.
                    JSONObject obj = new JSONObject(data);
                    String account = obj.getString("nim_accid");
                    String token = obj.getString("nim_token");
                    loginNim(account, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final String info) {

            }
        });
    }

    /**
     * account and token are final so the callback can store the exact pair that logged in.
     */
    private void loginNim(final String account, final String token) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {
                String err = exception.getMessage();
            }

            // After a successful login the account goes into AppGlobals, the pair is stored
            // through ImAccount, and notifications are set from ImNotifyConfig.
            public void handleLoginSuccess(LoginInfo param) {
                AppGlobals.setAccount(account);
                saveImCredentials(account, token);
                NIMClient.toggleNotification(ImNotifyConfig.get());
            }
        });
    }

    private void saveImCredentials(String account, String token) {
        ImAccount.setAccount(account);
        ImAccount.setToken(token);
    }

    /**
     * Serves a fixed fragment array: getItem returns the same instance on every call, and an index
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        private MainPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * forceShowTost is true when the check comes from CheckVersionEvent and shows an up-to-date
     * toast; false (startup) stays silent unless an update exists.
     */
    public void checkUpdate(final boolean forceShowTost) {
        HashMap<String, String> map = new HashMap<>();
        // This build's versionCode is sent with fixed platform and device values.
        map.put("version_code", String.valueOf(AppInfoUtil.getVersionCode(MenuActivity.this) ) );
        map.put("platform", "1");
        map.put("device", "0");

        httpClient.setParams( map ).post( "https://api.school-app.example/api/update", new ResponseCallback<String>() {

            @Override
            public void onFailure( Call call, Exception e ) {

            }

            @Override
            public void onError( String info ) {

            }

            @Override
            public void onSuccess( String data, long modifiedTime ) {
                try {
                    // An empty body or the text null counts as no update record; UPDATE_TIPS is
                    // left as it was in that branch.
                    if ( data != null && !data.isEmpty() &&  !"null".equals(data)  ) {
                        JSONObject tmp = new JSONObject(data);
                        // All four fields are required; getString or getInt throws on a missing
                        // one, which skips everything after it, including the UpdateCheckedEvent
                        // post.
                        String version_name = tmp.getString("name");
                        int  is_active = tmp.getInt("is_active");
                        int  is_force_updated = tmp.getInt("is_force_updated");
                        String descript = tmp.getString("description");

                        if ( is_active == 1 ) {
                            // Removing v and V turns a name like v2.3.1 into 2.3.1 for
                            // isNewerVersion; a v anywhere else in the name is removed too.
                            if ( isNewerVersion(version_name.replace("v", "").replace("V", ""))) {
                                final UpdateDialog dialog = new UpdateDialog(MenuActivity.this, R.style.UpdateDialog);
                                dialog.show();
                                dialog.setTitle("发现新版本");
                                dialog.setContent(descript);
                                // Force mode is applied to the dialog already shown, and only when
                                // is_force_updated equals 1.
                                if ( is_force_updated == 1 ) {
                                    dialog.showForceMode();
                                }

                                dialog.setListener(new UpdateDialog.OnUpdateConfirmListener() {
                                    @Override
                                    public void onConfirm(boolean isUpdate) {
                                        // Only isUpdate true starts the download, whose progress
                                        // messages go to a handler that holds this dialog.
                                        if ( isUpdate ) {
                                            final String url = "https://downloads.app-files.example/app/apk/student/student_release.apk";
                                            ApkDownloader apkDownloader = new ApkDownloader(url, ByteEncoder.encode(url.getBytes()), MenuActivity.this, new DownloadProgressHandler(dialog));
                                            apkDownloader.start();
                                        }
                                    }
                                });

                                // UPDATE_TIPS holds a non-empty notice while a newer version
                                // exists and an empty string after a check finds none.
                                PreferenceUtil.putString("UPDATE_TIPS", "发现新版本");
                            } else {
                                PreferenceUtil.putString("UPDATE_TIPS", "");
                                if (forceShowTost) {
                                    Toast.makeText(MenuActivity.this, "已经是最新版本了哦", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            PreferenceUtil.putString("UPDATE_TIPS", "");
                            if (forceShowTost) {
                                Toast.makeText(MenuActivity.this, "已经是最新版本了哦", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        if (forceShowTost) {
                            Toast.makeText(MenuActivity.this, "已经是最新版本了哦", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Posted on every response that parses, whether or not an update was found, so
                    // listeners learn the check finished.
                    EventBus.getDefault().post( new UpdateCheckedEvent() );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it holds only the dialog and not the activity; msg.arg1 carries the download
     * percentage, and every message, -1 included, goes to setProgress first.
     */
    public static class DownloadProgressHandler extends Handler {
        private UpdateDialog dialog;

        public DownloadProgressHandler(UpdateDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            dialog.setProgress(msg.arg1);
            // Only exactly 100 closes the dialog; -1 (the download failed) closes it with a toast.
            if ( msg.arg1 == 100 ) {
                dialog.dismiss();
            }
            if ( msg.arg1 == -1 ) {
                dialog.dismiss();
                Toast.makeText(dialog.getContext(), "下载失败，请稍后重试.", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }

    // Compares "x.y.z" versions weighted as x * 1000000 + y * 1000 + z, so each part may run up to
    // 999.
    public boolean isNewerVersion(String version){
        // Starts true and is cleared by either check below, so only a well-formed, strictly higher
        // version returns true.
        boolean isNewer = true;
        String currentVersion = AppInfoUtil.getVersionName(this);
        String[] tmp = version.split("\\.");
        String[] current_tmp = currentVersion.split("\\.");
        // Anything not split into three parts, such as "2.3", counts as not newer. Example:
        // "2.3.1" gives 2003001 and a current "2.2.9" gives 2002009, so it is newer. Equal totals count as
        // not newer, and a non-numeric part throws NumberFormatException.
        if(tmp.length != 3  ||  current_tmp.length != 3){
            isNewer = false;
        }else{
            int new_versions = 0;
            int current_versions = 0;
            new_versions += Integer.parseInt(tmp[0])*1000000;
            new_versions += Integer.parseInt(tmp[1])*1000;
            new_versions += Integer.parseInt(tmp[2]);
            current_versions += Integer.parseInt(current_tmp[0])*1000000;
            current_versions += Integer.parseInt(current_tmp[1])*1000;
            current_versions += Integer.parseInt(current_tmp[2]);
            if(new_versions <= current_versions){
                isNewer = false;
            }
        }
        return isNewer;
    }

    /**
     * It starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * hint.
     */
    private long lastBackPressTime = 0;
    @Override
    public boolean exitActivity() {
        // Two presses within 2000 ms exit: a press at 10000 ms shows the hint and one at 11500 ms
        // finishes, while a second press at 12500 ms would show the hint again and restart the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次就离开了哦", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
        // Returns true on both paths, the hint and the exit.
        return true;
    }

    /**
     * Maps each menu id to its page index; choosing the page already shown leaves the pager alone,
     * and returning true lets the bar mark the item selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_schedule:
                    if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
                    return true;

                case R.id.navigation_appraise:
                    if (viewPager.getCurrentItem() != 1) viewPager.setCurrentItem(1);
                    return true;

                case R.id.navigation_music:
                    if (viewPager.getCurrentItem() != 2) viewPager.setCurrentItem(2);
                    return true;

                case R.id.navigation_mine:
                    if (viewPager.getCurrentItem() != 3) viewPager.setCurrentItem(3);
                    return true;
            }

            // An unknown id returns false, so the bar does not mark that item selected.
            return false;
        }
    };

    /**
     * Registered in observeImStatus and removed in onDestroy.
     */
    Observer<StatusCode> imStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            handleStatus(statusCode);
        }

        // Every status is logged, and wontAutoLogin is checked first, so a status that matches
        // both branches logs out rather than fetching a token.
        public void handleStatus(StatusCode status) {
            Logger.info("监听到IM状态:" + status);
            if (status.wontAutoLogin()) {
                LogoutHelper.logout(getApplicationContext(), true);
            } else if (status == StatusCode.UNLOGIN) {
                // Calls fetchImToken again, which leads on to loginNim.
                fetchImToken();
            }
        }
    };
}
