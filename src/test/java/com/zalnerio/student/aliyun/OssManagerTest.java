package com.zalnerio.student.aliyun;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.google.gson.JsonObject;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OssManagerTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        JsonObject sts = server.issueCredentials();
        for (String key : new String[] {"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
            PreferenceUtil.put(key, sts.get(key).getAsString());
        }
        OssManager.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadRefreshesAStaleCacheFileOfTheSameLength() throws Exception {
        byte[] object = "page one of the score".getBytes(StandardCharsets.UTF_8);
        server.putObject("prd-kpl", "scores/t_1.png", object);

        File file = download();
        assertArrayEquals(object, FileUtils.readFileToByteArray(file));

        // A cached file of the same length but other bytes is replaced by the object's bytes.
        FileUtils.writeByteArrayToFile(file, "page two of the score".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(object, FileUtils.readFileToByteArray(download()));
    }

    private File download() {
        final File[] result = new File[1];
        OssManager.download(new GetObjectRequest("prd-kpl", "scores/t_1.png"), "/scores/t_1.png", new OssManager.DownloadCallback() {
            @Override
            public void onDownloadFailed() {
            }

            @Override
            public void onDownloadComplete(File destFile) {
                result[0] = destFile;
            }
        });
        assertNotNull("download failed", result[0]);
        return result[0];
    }
}
