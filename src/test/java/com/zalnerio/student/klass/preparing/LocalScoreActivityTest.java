/*
 * Drives LocalScoreActivity, where a student adds score images for klass 302 from the gallery or
 * the camera, uploads them to OSS on the test server and submits them with POST scores. The nested
 * content provider plays the gallery by answering each query with a file path. The EventBus
 * subscriber counts ScoreSavedEvent posts, and fileOf maps the camera's FileProvider output Uri
 * back to a file the test can write. Each test opens the activity with camera and storage
 * permissions granted, then checks toasts, the grid, the server's recorded requests or the file on
 * disk.
 */
package com.zalnerio.student.klass.preparing;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalScoreActivityTest extends ServerTestBase {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The gallery's side of a picked image: its file path in the _data column (item 2 is the GIF). */
    public static class Images extends ContentProvider {
        /**
         * Set by the test before the pick result arrives. It is static because Robolectric creates
         * the provider instance itself.
         */
        static String path;
        static String gifPath;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Answers one row whatever the projection or selection: a Uri whose last segment is 2
            // gets the GIF's path, and any other Uri gets the PNG's.
            cursor.addRow(new Object[]{"2".equals(uri.getLastPathSegment()) ? gifPath : path});
            return cursor;
        }

        /**
         * Reports image/png for every Uri, the GIF's included.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Static, reset to zero in the upload test and checked only there.
     */
    static int saved;

    @Subscribe
    public void onSaved(ScoreSavedEvent event) {
        // Counts each save event delivered while this test is registered on the default bus.
        saved++;
    }

    private LocalScoreActivity open() {
        // Granted in the shadow application before the activity is created, so permission checks
        // for these two already answer granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalScoreActivity.class)
                .putExtra("EXTRA_KLASS_ID", "302");
        return open(LocalScoreActivity.class, intent);
    }

    /** A picked PNG is compressed and a GIF passed as it is, both uploaded to OSS, and POST scores names both; the class lists are told. */
    @Test
    public void pickedImageIsUploadedAndSubmitted() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        write(picked, PNG);
        Robolectric.setupContentProvider(Images.class, "test.images");
        Images.path = picked.getPath();
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        write(gif, "GIF89a".getBytes("US-ASCII"));
        Images.gifPath = gif.getPath();
        saved = 0;
        // Unregistered in the finally below, so a failed assertion never leaves this object
        // subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            final LocalScoreActivity a = open();
            click(a.findViewById(R.id.ll_photo_menu));
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // The GIF first: its upload comes before the PNG's.
            Intent result = new Intent().setData(Uri.parse("content://test.images/2"));
            // The GIF comes as the data Uri and the PNG as clip data; two grid entries show that
            // both were read.
            result.setClipData(ClipData.newRawUri("", Uri.parse("content://test.images/1")));
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
            assertEquals(2, ((GridView) a.findViewById(R.id.local_score_grid)).getAdapter().getCount());

            ((EditText) a.findViewById(R.id.my_score_name)).setText("我的练习曲");
            // The name is five characters long, shown against a count of twenty.
            assertEquals("5/20", ((TextView) a.findViewById(R.id.score_name_count)).getText().toString());
            // The title bar's right text is the submit button.
            click(a.findViewById(R.id.local_score_title).findViewById(R.id.title_right_text));
            // Waiting for the activity to finish lets the uploads and the POST complete before the
            // server's request log is read.
            waitUntil(() -> a.isFinishing());
            StandInServer.Request post = server.lastRequest("/api/scores");
            assertEquals("POST", post.method);
            assertEquals("302", post.params.get("klass_id"));
            assertEquals("我的练习曲", post.params.get("name"));
            String attach = post.params.get("attach");
            // attach joins the uploaded paths with semicolons. Each path starts with a slash,
            // which is dropped to get the object key in example-bucket.
            String[] paths = attach.split(";");
            assertEquals(attach, 2, paths.length);
            // Only the GIF's name is checked exactly; the PNG's path only has to lie under
            // /klass/score/.
            assertTrue(attach, attach.contains("/klass/score/picked.gif"));
            for (String path : paths) {
                assertTrue(attach, path.startsWith("/klass/score/"));
                assertNotNull(server.object("example-bucket", path.substring(1)));
            }
            assertTrue(ShadowToast.showedToast(a.getString(R.string.local_choose_success_tips)));
            // One submit posts exactly one save event.
            assertEquals(1, saved);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A photo over 15 MB is refused and not added. */
    @Test
    public void photoOver15MbIsRefused() throws Exception {
        // The cache root is kept in a static singleton from the first test of the run; put it in
        // this test's external storage, the root FileProvider shares.
        CacheUtils.setRootDir(RuntimeEnvironment.getApplication(),
                new File(Environment.getExternalStorageDirectory(), "kpl_student").getPath());
        LocalScoreActivity a = open();
        click(a.findViewById(R.id.ll_camera_menu));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT holds the FileProvider Uri the camera would write to. fileOf turns it into
        // a file, so the test writes the photo in the camera's place.
        File photo = fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (RandomAccessFile big = new RandomAccessFile(photo, "rw")) {
            // 16,000,001 bytes is over 15 MB whether that is counted as 15,000,000 or as
            // 15,728,640 bytes. setLength grows the file to that size without the test writing any
            // data.
            big.setLength(16000001L);
        }
        // The result carries no data: the photo is read from the output file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(ShadowToast.showedToast("图片太大啦，请重新选择乐谱"));
        assertEquals(0, ((GridView) a.findViewById(R.id.local_score_grid)).getAdapter().getCount());
    }

    /** A camera photo's orientation is reset to normal; a failed upload (no server) and a refused submit are told, and submit can be tapped again. */
    @Test
    public void cameraPhotoFailuresAreTold() throws Exception {
        CacheUtils.setRootDir(RuntimeEnvironment.getApplication(),
                new File(Environment.getExternalStorageDirectory(), "kpl_student").getPath());
        LocalScoreActivity a = open();
        click(a.findViewById(R.id.ll_camera_menu));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        write(photo, PNG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The photo is marked as rotated 90 degrees before the result is delivered.
        exif.saveAttributes();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Reading the tag again from disk shows the activity rewrote it as normal.
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        View submit = a.findViewById(R.id.local_score_title).findViewById(R.id.title_right_text);
        // Port 1 refuses connections, so the upload fails.
        System.setProperty("api.host", "http://127.0.0.1:1");
        click(submit);
        waitUntil(() -> ShadowToast.showedToast("乐谱上传失败，请重新提交"));
        System.setProperty("api.host", server.url());
        // server.klass returns the object the server answers from, so changing its student field
        // in place makes the next POST refused. The edit is done while holding the server's
        // monitor.
        synchronized (server) { // the class is no longer the student's
            server.klass("302").addProperty("student", "1002");
        }
        click(submit);
        waitUntil(() -> { // HttpClient shows the server's error with ToastHelper
            View toast = ShadowToast.getLatestToast().getView();
            // A toast may have no custom view, or one without toast_text, so both cases count as
            // not yet shown.
            TextView text = toast == null ? null : (TextView) toast.findViewById(R.id.toast_text);
            return text != null && text.getText().toString().equals("课程不存在");
        });
        // The activity stays open after both failures, so submit can be tapped again.
        assertFalse(a.isFinishing());
    }

    /** The file behind a FileProvider Uri of res/xml/file_paths.xml. */
    static File fileOf(Uri uri) {
        // Only the first path segment picks the root: external maps to external storage, files to
        // the app's files directory, and anything else to its cache directory.
        List<String> seg = uri.getPathSegments();
        File root = seg.get(0).equals("external") ? Environment.getExternalStorageDirectory()
                : seg.get(0).equals("files") ? RuntimeEnvironment.getApplication().getFilesDir()
                : RuntimeEnvironment.getApplication().getCacheDir();
        // Drops the leading slash, the root name and the slash after it. For
        // /external/kpl_student/a.jpg, external has 8 characters, so substring(10) leaves
        // kpl_student/a.jpg.
        File f = new File(root, uri.getPath().substring(seg.get(0).length() + 2));
        // The parent directories are created so the caller can create the file itself.
        f.getParentFile().mkdirs();
        return f;
    }

    /**
     * Creates any missing parent directories, then replaces the file's contents with the given
     * bytes.
     */
    static void write(File f, byte[] bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }
}
