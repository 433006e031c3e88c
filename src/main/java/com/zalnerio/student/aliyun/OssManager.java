/*
 * Uploads and downloads objects on Alibaba Cloud OSS through one static client built from STS
 * credentials read from preferences. upload and download each rebuild the client when it is
 * missing or when the endpoint taken from the api.host property has changed. Each then starts an
 * async SDK request and blocks the calling thread until it finishes. DownloadTask wraps a download
 * as a Runnable for pools such as the one from getExecutor. A 403 from either request posts an
 * OssAccessDeniedEvent on EventBus and shows a toast, and downloads reuse a cached file when its
 * length and bytes match.
 */
package com.zalnerio.student.aliyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.aliyun.TaskExecutor.ExecutorConfig;
import com.zalnerio.student.menu.event.OssAccessDeniedEvent;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OssManager {

    /**
     * Shared client and the endpoint it was built for; upload and download compare ossEndpoint
     * with endpoint() to decide whether to rebuild the client.
     */
    private static OSS ossClient;
    private static String ossEndpoint;
    /**
     * Pool created by initialize with a 10000 ms keep-alive, or created lazily by getExecutor with
     * 1000 ms if initialize has not run.
     */
    private static TaskExecutor executor;

    /**
     * Credentials are read from preferences at call time, so a new token only takes effect when
     * this runs again. Each call also replaces both the client and the executor with fresh
     * instances.
     */
    public static void initialize(Context context) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(PreferenceUtil.getString("AccessKeyId", ""),
                PreferenceUtil.getString("AccessKeySecret", ""),
                PreferenceUtil.getString("SecurityToken", ""));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        ossEndpoint = endpoint();
        // Against an IP endpoint (the api.host setting) the SDK sends path-style requests with this
        // Host header.
        conf.setIpWithHeader(java.net.URI.create(ossEndpoint).getAuthority());
        OSSLog.disableLog();
        ossClient = new OSSClient(context, ossEndpoint, credentialProvider, conf);
        // 2 core threads, 20 maximum, 10000 ms keep-alive, and core threads may time out.
        ExecutorConfig config = new ExecutorConfig(2, 20, 10000, true);
        executor = new TaskExecutor("OSS_TASK_EXECUTOR", config);
    }

    /**
     * Blocks until the SDK reports a result, so the callback has run, on the SDK's callback
     * thread, before this returns. callback is used without a null check, unlike in download. On
     * failure, onUploadFailure is called after any 403 handling.
     */
    public static void upload(PutObjectRequest put, final UploadCallback callback) {
        // Initializes lazily if initialize was never called (or the api.host setting changed since).
        // Exceptions from it are only printed.
        if (ossClient == null || !endpoint().equals(ossEndpoint)) {
            try {
                OssManager.initialize(AppGlobals.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OSSAsyncTask<PutObjectResult> ossAsyncTask = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handlePutSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handlePutFailure(request, clientException, serviceException);
            }

            public void handlePutSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onUploadSuccess();
            }

            public void handlePutFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only a server-side 403 triggers the access-denied event and toast; client errors
                // such as timeouts are just printed.
                if (serviceException != null && serviceException.getStatusCode() == 403) {
                    EventBus.getDefault().post(new OssAccessDeniedEvent());
                    showAccessDeniedToast();
                }
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
                callback.onUploadFailure();
            }
        });
        ossAsyncTask.waitUntilFinished();
    }

    /**
     * Returns the shared pool, creating one with a 1000 ms keep-alive if initialize has not run
     * yet.
     */
    public static TaskExecutor getExecutor() {
        if (executor == null) {
            ExecutorConfig config = new ExecutorConfig(2, 20, 1000, true);
            executor = new TaskExecutor("OSS_TASK_EXECUTOR", config);
        }
        return executor;
    }

    /**
     * Fetches the object into the cache path derived from objectKey and blocks until it is done.
     * Here callback may be null. A null object body returns without calling the callback at all.
     */
    public static void download(GetObjectRequest get, final String objectKey, final DownloadCallback callback) {
        if (ossClient == null || !endpoint().equals(ossEndpoint)) {
            try {
                OssManager.initialize(AppGlobals.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OSSAsyncTask task = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                handleGetSuccess(request, result);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleGetFailure(request, clientException, serviceException);
            }

            public void handleGetSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult) {
                try {
                    if (getObjectResult.getObjectContent() == null) {
                        return;
                    }
                    // Buffered and marked so the bytes read by the cache compare can be read again.
                    InputStream inputStream = new BufferedInputStream(getObjectResult.getObjectContent());
                    String filePath = CacheUtils.getPath(objectKey, FileType.TYPE_IMAGE);
                    File destFile = new File(filePath);
                    // 如果文件存在且和将要读入的文件长度、内容都相同，就不从流里读了
                    if (destFile.exists() && destFile.isFile()) {
                        try {
                            // Content is compared only when the reported length equals the cached
                            // file's length. The mark limit is that length plus one, so
                            // contentEquals can read through to end-of-stream and reset can still
                            // rewind. For a 5000-byte file, up to 5001 bytes may be read before
                            // reset.
                            if (getObjectResult.getContentLength() == destFile.length()) {
                                inputStream.mark((int) destFile.length() + 1);
                                FileInputStream cachedStream = new FileInputStream(destFile);
                                boolean same = IOUtils.contentEquals(cachedStream, inputStream);
                                cachedStream.close();
                                inputStream.reset();
                                if (same) {
                                    if (callback != null) {
                                        callback.onDownloadComplete(destFile);
                                    }
                                    Logger.log("文件走得缓存:" + filePath);
                                    return;
                                }
                            }
                            Logger.log("文件下载:" + filePath);
                            // A length or content mismatch deletes the stale file before it is
                            // rewritten below.
                            destFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any error during the compare drops the cached file, and the object
                            // is then written fresh.
                            destFile.delete();
                        }
                    }

                    // Writes from the rewound stream in 4096-byte chunks, so bytes already
                    // consumed by the compare are written too.
                    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                    byte[] data = new byte[4096];
                    int read = -1;
                    while ((read = inputStream.read(data)) != -1) {
                        fileOutputStream.write(data, 0, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // Completion is reported only after the file is flushed and closed. An
                    // exception caught here is reported as a failure.
                    if (callback != null) {
                        callback.onDownloadComplete(destFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onDownloadFailed();
                    }
                }
            }

            // The callback is told of the failure first, before the 403 event is posted and the
            // errors are printed.
            public void handleGetFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onDownloadFailed();
                }
                if (serviceException != null && serviceException.getStatusCode() == 403) {
                    EventBus.getDefault().post(new OssAccessDeniedEvent());
                    showAccessDeniedToast();
                }
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }
        });
        // Blocks the caller until the callback above has completed.
        task.waitUntilFinished();
    }


    /**
     * The api.host system property, when set, replaces the OSS endpoint.
     */
    private static String endpoint() {
        String apiHost = System.getProperty("api.host");
        // An unset or empty property falls back to the public Shanghai endpoint.
        return TextUtils.isEmpty(apiHost) ? "https://oss-cn-shanghai.aliyuncs.com" : apiHost;
    }

    /**
     * OSS callbacks run on SDK threads, so the toast is shown on the main thread.
     */
    private static void showAccessDeniedToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppGlobals.getAppContext(), "请返回，重新进入页面.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface UploadCallback {
        void onUploadSuccess();

        void onUploadFailure();
    }

    public interface DownloadCallback {
        void onDownloadFailed();

        void onDownloadComplete(File destFile);
    }


    /**
     * Runnable form of download for TaskExecutor.submit; the request, key and callback are stored
     * at construction and passed on unchanged.
     */
    public static class DownloadTask implements Runnable {
        private GetObjectRequest request;
        private String objectKey;
        private DownloadCallback callback;

        public DownloadTask(GetObjectRequest request, String objectKey, DownloadCallback callback) {
            this.request = request;
            this.objectKey = objectKey;
            this.callback = callback;
        }

        @Override
        public void run() {
            download(request, objectKey, callback);
        }
    }
}
