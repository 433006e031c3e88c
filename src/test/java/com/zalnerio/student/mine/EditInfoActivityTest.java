/*
 * Robolectric tests of the profile editing screen for the seeded student. openLoaded waits until
 * the server's profile fills the name, sex and birth fields. pickFromAlbum then drives the avatar
 * flow: a dialog, an album pick answered by the Images content provider, and a crop request. The
 * tests check that an empty name stops the save, that a cropped image is uploaded to the bucket
 * before the profile PUT names it, and that a cancelled crop keeps the old avatar.
 */
package com.zalnerio.student.mine;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest extends MineTestBase {

    /**
     * Waits for the name field because the profile arrives from a request, then checks the seeded
     * sex and birth values.
     */
    private EditInfoActivity openLoaded() throws Exception {
        final EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        final EditText name = activity.findViewById(R.id.tv_edit_name);
        waitUntil(() -> "王小明".equals(name.getText().toString()));
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_edit_sex)).getText().toString());
        assertEquals("2012-05-06", ((TextView) activity.findViewById(R.id.tv_edit_birth)).getText().toString());
        return activity;
    }

    /**
     * True when any recorded request was a PUT to a path ending in /api/users, the profile save.
     */
    private boolean profilePut() {
        for (StandInServer.Request r : server.requests()) {
            if (r.path.endsWith("/api/users") && "PUT".equals(r.method)) return true;
        }
        return false;
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        EditInfoActivity activity = openLoaded();
        ((EditText) activity.findViewById(R.id.tv_edit_name)).setText("");
        // With an empty name, done shows a warning, and after a pause no PUT has been sent and the
        // screen is still open.
        click(activity.findViewById(R.id.tv_edit_done));
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertFalse(profilePut());
        assertFalse(activity.isFinishing());
    }

    /** Picks an image in the album; returns the crop request the screen starts for it. */
    private Intent pickFromAlbum(EditInfoActivity activity) throws Exception {
        // A small file stands in the cache dir as the picked image, and Images is registered under
        // the test.images authority so the returned content URI resolves to it.
        File picked = new File(app.getCacheDir(), "picked.png");
        write(picked, new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(Images.class, "test.images");
        Images.path = picked.getPath();
        click(activity.findViewById(R.id.iv_edit_avatar));
        // The avatar click opens a dialog whose album row starts a GET_CONTENT pick for a result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_photo));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.images/1")));

        // The screen then starts a crop for a result, aimed at the same file that the provider's
        // _data column named.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), new File(crop.getData().getPath()).getPath());
        return crop;
    }

    /** Album pick, crop, then save: the cropped file goes to OSS first, then PUT users names it. */
    @Test
    public void pickedAvatarIsUploadedThenProfileSaved() throws Exception {
        final EditInfoActivity activity = openLoaded();
        // The OSS keys are fetched and stored in preferences before the upload, and the test waits
        // until AccessKeyId is set.
        activity.fetchOssCredentials(); // as the menu screen does after login
        waitUntil(() -> !PreferenceUtil.getString("AccessKeyId", "").isEmpty());
        ((EditText) activity.findViewById(R.id.tv_edit_name)).setText("王大明");
        Intent crop = pickFromAlbum(activity);
        byte[] cropped = {9, 8, 7, 6};
        // The crop writes its image to the EXTRA_OUTPUT URI, so the test writes the cropped bytes
        // there itself before answering RESULT_OK.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(out, cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        click(activity.findViewById(R.id.tv_edit_done));
        waitUntil(activity::isFinishing);
        // The upload key is student/avatar/ plus the cropped file's name, and the profile's avatar
        // holds that key with a leading slash.
        String key = "student/avatar/" + out.getName();
        assertArrayEquals(cropped, server.object("prd-kpl", key));
        assertEquals("王大明", server.student(MOBILE).get("name").getAsString());
        assertEquals("/" + key, server.student(MOBILE).get("avatar").getAsString());
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** A cancelled crop uploads nothing; done saves the profile with the avatar it had. */
    @Test
    public void cancelledCropKeepsTheOldAvatar() throws Exception {
        final EditInfoActivity activity = openLoaded();
        // A RESULT_CANCELED crop answer leaves the avatar as seeded, so the save keeps
        // /student/avatar/s1001.png.
        shadowOf(activity).receiveResult(pickFromAlbum(activity), Activity.RESULT_CANCELED, null);
        click(activity.findViewById(R.id.tv_edit_done));
        waitUntil(activity::isFinishing);
        assertEquals("/student/avatar/s1001.png", server.student(MOBILE).get("avatar").getAsString());
    }

    /**
     * Creates the parent directories first, since the crop output may sit in a directory that does
     * not exist yet.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        }
    }

    /** The album's content provider: answers the _data column the screen asks for. */
    public static class Images extends ContentProvider {
        /**
         * Static so the test can set it before the provider that Robolectric builds answers a
         * query.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The screen only queries; the other operations return fixed values.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
