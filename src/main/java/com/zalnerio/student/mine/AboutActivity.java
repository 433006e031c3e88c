/*
 * Shows an about screen: onCreate inflates the layout, binds its views through ButterKnife and
 * writes the version name into the version label. Each bound click handler then does one separate
 * job: it shows a build toast, opens this app's store page when a market activity resolves, copies
 * a name string to the clipboard, confirms before opening the dialer, or opens the agreement or
 * disclaimer page through WebViewHelper. The handlers share no state beyond the bound label.
 */
package com.zalnerio.student.mine;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.enums.WebPageType;
import com.zalnerio.student.util.f.AppInfoUtil;
import com.zalnerio.student.webview.WebViewHelper;

import java.util.List;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.app_version)
    TextView appVersion;

    /**
     * start AboutActivity
     * @param context context
     */
    public static void start(Context context){
        // With FLAG_ACTIVITY_CLEAR_TOP alone, an existing AboutActivity in the task is finished
        // together with everything above it, and a new instance is created rather than a second
        // copy being stacked.
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout; appVersion stays null until this call.
        ButterKnife.bind(this);
        appVersion.setText("乐学琴v"+AppInfoUtil.getVersionName(this));
    }

    @OnClick(R.id.app_version)
    public void showTime(){
        Toast.makeText(this,"Build:2018-08-01 21:25:57",Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.comment_us)
    public void commentUs(){
        Intent intent = new Intent();
        // The check comes first because startActivity throws ActivityNotFoundException when no
        // activity can handle the market URI.
        boolean isApp = hasMarketApp(this);
        if (isApp) {
            // The package name is appended so the store opens the listing for this app itself.
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            Toast.makeText(this.getApplicationContext(), "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.rl_about_wechat)
    public void wechatClick(){
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces whatever text is on the clipboard with the app_simple_name string; the toast
        // below is the only feedback that the copy happened.
        clipboard.setText(getString(R.string.app_simple_name));
        Toast.makeText(this,getString(R.string.about_copy_success_tips),Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.rl_about_tel)
    public void callService(){
        // The intent is final so the anonymous listener can reach it, and it is filled in only
        // when the positive button is pressed; the negative button has a null listener, so it just
        // dismisses the dialog.
        final Intent dialIntent = new Intent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("拨打客服电话\n400-0555-010 ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                dialIntent.setAction("android.intent.action.DIAL");
                dialIntent.setData(Uri.parse("tel:"+"4000555010"));
                startActivity(dialIntent);
            }
        }).setNegativeButton("取消", null);
        builder.show();
    }

    @OnClick(R.id.rl_agreement)
    public void agreementClick() {
        // The address comes from the WebPageType constant, so pointing this entry at another page
        // means changing that constant.
        String url = WebPageType.USER_PRTOCOL.getUrl();
        new WebViewHelper.WebPageBuilder(this)
                .setTitle("乐学琴用户协议")
                .setCloseable(false)
                .loadUrl(url);
    }

    @OnClick(R.id.rl_disclaimer)
    public void disclaimerClick() {
        String url = WebPageType.DISCLAIMER_PRTOCOL.getUrl();
        new WebViewHelper.WebPageBuilder(this)
                .setTitle("乐学琴免责声明")
                .setCloseable(false)
                .loadUrl(url);
    }

    /**
     * Probes with a fixed market details URI rather than this app's id, so the answer depends only
     * on whether some activity handles market links. It returns true when queryIntentActivities
     * finds at least one match under MATCH_DEFAULT_ONLY.
     */
    public static boolean hasMarketApp(Context context) {
        final Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos.size() != 0;
    }
}
