// Stand-in for the Matisse image picker (com.zalnerio.matisse.Matisse): picks images with the system picker and reads the picked
// Uris (getData and the ClipData items of the result Intent, at most maxSelectable) and their file paths back.
package com.zalnerio.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Used to resolve content Uris to file paths. */
    private static Context appContext;

    /** The limit of the last started pick: picked items past it are dropped, as the picker allows no more. */
    static int maxSelectable = 1;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        }
        ClipData clipData = data.getClipData();
        for (int i = 0; clipData != null && i < clipData.getItemCount() && uris.size() < maxSelectable; i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            if (uri != null && !uris.contains(uri)) {
                uris.add(uri);
            }
        }
        return uris;
    }

    /** The file path of each picked Uri: a file Uri's path, a content Uri's MediaStore "_data" column. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = null;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (appContext != null) {
                try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } catch (RuntimeException e) {
                    // the provider gives no path
                }
            }
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }
}
