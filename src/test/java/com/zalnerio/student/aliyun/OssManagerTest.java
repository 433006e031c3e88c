/*
 * Tests OssManager downloads and uploads against a StandInServer. setUp points the app at the
 * server and copies the temporary credentials it issues into preferences under the same keys. It
 * then initializes OssManager. Each test stores an object on the server or expires the
 * credentials, and then checks which callback fired. The assertions read the callback results
 * right after download or upload returns, so they rely on the callbacks running before those calls
 * return.
 */
package com.zalnerio.student.aliyun;

import android.os.Looper;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonObject;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OssManagerTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        // Each of the three credential fields is stored under the same name as its JSON key before
        // initialize runs.
        JsonObject sts = server.issueCredentials();
        for (String key : new String[] {"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
            PreferenceUtil.put(key, sts.get(key).getAsString());
        }
        // Runs after the host and credentials are set, once per test.
        OssManager.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadRefreshesAStaleCacheFileOfTheSameLength() throws Exception {
        byte[] object = "page one of the score".getBytes(StandardCharsets.UTF_8);
        // Bucket prd-kpl, key scores/t_1.png; the download helper uses the key with a leading
        // slash as the local path.
        server.putObject("prd-kpl", "scores/t_1.png", object);

        File file = download();
        assertArrayEquals(object, FileUtils.readFileToByteArray(file));

        // A cached file of the same length but other bytes is replaced by the object's bytes.
        FileUtils.writeByteArrayToFile(file, "page two of the score".getBytes(StandardCharsets.UTF_8));
        // Both texts are 21 bytes long, so a length check alone cannot tell them apart; the
        // assertion requires the cached bytes to be replaced.
        assertArrayEquals(object, FileUtils.readFileToByteArray(download()));
    }

    /** A file that cannot be saved (its cache path is a folder) is reported as a failed download. */
    @Test
    public void downloadThatCannotBeSavedReportsFailure() {
        server.putObject("prd-kpl", "scores/t_2.png", new byte[] {1, 2, 3});
        // Creates a folder at the exact path CacheUtils gives for the same slash-prefixed key and
        // image type, so the download cannot write its file there; mkdirs must return true, which
        // means the folder did not exist before.
        assertTrue(new File(CacheUtils.getPath("/scores/t_2.png", FileType.TYPE_IMAGE)).mkdirs());
        // failed stays false unless onDownloadFailed is called.
        assertTrue(download("scores/t_2.png").failed);
    }

    /** A 403 on upload (expired STS keys) reaches the failure callback and shows the toast. */
    @Test
    public void uploadDeniedReportsFailureAndToasts() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "denied.png");
        FileUtils.writeByteArrayToFile(file, new byte[] {1, 2, 3});
        // The credentials expire after they were stored, so the client keeps using keys the server
        // now refuses.
        server.expireCredentials();
        // A one-element array lets the anonymous callback set a flag the test can read afterwards.
        final boolean[] failed = new boolean[1];
        OssManager.upload(new PutObjectRequest("prd-kpl", "scores/denied.png", file.getPath()), new OssManager.UploadCallback() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFailure() {
                failed[0] = true;
            }
        });
        // Checked as soon as upload returns, so the failure callback must already have run by
        // then.
        assertTrue(failed[0]);
        // Idling runs the work posted to the main looper before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请返回，重新进入页面.", ShadowToast.getTextOfLatestToast());
    }

    private File download() {
        Result result = download("scores/t_1.png");
        // A null file means onDownloadComplete was never called.
        assertNotNull("download failed", result.file);
        return result.file;
    }

    /**
     * The local path is the key with a leading slash, for example scores/t_2.png becomes
     * /scores/t_2.png.
     */
    private static Result download(String key) {
        Result result = new Result();
        OssManager.download(new GetObjectRequest("prd-kpl", key), "/" + key, result);
        return result;
    }

    /**
     * Records which callback fired; if neither did, both fields keep their defaults, null and
     * false.
     */
    private static class Result implements OssManager.DownloadCallback {
        File file;
        boolean failed;

        @Override
        public void onDownloadFailed() {
            failed = true;
        }

        @Override
        public void onDownloadComplete(File destFile) {
            file = destFile;
        }
    }
}
