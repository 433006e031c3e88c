/*
 * Downloads an APK on its own thread, saves it in the cache's apk directory as kpl_ plus fileName
 * plus .apk, and passes the file to the installer. Progress goes to the handler given at
 * construction as messages whose arg1 is a percentage. arg1 is 100 when a complete copy is already
 * on disk, and -1 on any failure other than a malformed URL. A file of that name whose size
 * differs from the reported content length is deleted and downloaded again.
 */
package com.zalnerio.student.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.f.AppInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 功能说明：apk 分离下载的类
 */
public class ApkDownloader extends Thread {

    private String url = "";
    private String fileName = "";
    private int totalLength = 0;
    private int progress = 0;
    private Context context;
    private Handler handler = null; //更新download 界面
    private Message message = null;

    public ApkDownloader(String url, String filename, Context context, MenuActivity.DownloadProgressHandler downloadProgressHandler) {
        super();
        this.url = url;
        this.fileName = filename;
        this.context = context;
        this.handler = downloadProgressHandler;
    }

    @Override
    public void run() {
        try {
            // The URL first goes through HttpClient.applyApiHost, so the api.host system property
            // redirects downloads as well.
            URL url = new URL(HttpClient.applyApiHost(this.url));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getContentLength returns -1 when the server sends no length. In that case an
            // existing file never matches and is downloaded again, and no progress messages are
            // sent.
            totalLength = conn.getContentLength();
            InputStream is = conn.getInputStream();
            if (is != null) {
                int n = 0;
                byte[] buf = new byte[1024 * 4];
                String directory = CacheUtils.getPath("apk", FileType.TYPE_FILE);
                File fileDir = new File(directory);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The directory is created first because FileOutputStream fails when the parent
                // directory is missing.
                File ret = new File(fileDir, "kpl_" + fileName + ".apk");
                // 已下载完整的文件直接安装，否则删除重新下载
                if (ret.exists() && ret.isFile()) {
                    if (totalLength == ret.length()) {
                        // 100 closes the progress dialog, as after a finished download.
                        handler.sendMessage(handler.obtainMessage(0, 100, 0));
                        AppInfoUtil.installApk(ret);
                        return;
                    } else {
                        ret.delete();
                    }
                }
                FileOutputStream fos = new FileOutputStream(ret);
                long loadedLength = 0;
                while((n = is.read(buf))!=-1) {
                    fos.write(buf, 0, n);
                    loadedLength += n;
                    if (n>0 && totalLength>0) {
                        // loadedLength is a long, so the product does not overflow for large
                        // files; for example, 500,000 of 2,000,000 bytes gives 50,000,000 /
                        // 2,000,000 = 25.
                        progress = (int) ((loadedLength*100)/totalLength);
                        message = new Message();
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                }
                fos.flush();
                fos.close();
                AppInfoUtil.installApk(ret);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 tells the handler that the download failed.
            handler.sendMessage(handler.obtainMessage(0, -1, 0));
        }
    }
}
