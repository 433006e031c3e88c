/*
 * Compresses a list of image files on a new background thread; with creates the compressor,
 * chained setters configure it and launch runs it. For each path the filter chooses between
 * compressing it and passing the original file on. Compressing downsamples by a power of two and
 * writes a new file in targetDir. Each result is posted to the main thread as onSuccess in path
 * order. The first failure is posted as onError and ends the run.
 */
package com.zalnerio.student.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images into a target directory on a background thread: each image is decoded with
 * its longest side at most MAX_SIDE px and written as JPEG (PNG when focusAlpha keeps the alpha
 * channel) at the given quality.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 2048;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread does
     * the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> paths = new ArrayList<>();
    private int quality = 80;
    private String targetDir;
    private boolean focusAlpha;
    private CompressFilter filter;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        // The app's cache directory, unless setTargetDir replaces it.
        targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(List<String> paths) {
        // A copy, since the caller may change its list while compression runs.
        this.paths = new ArrayList<>(paths);
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public ImageCompressor filter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // onStart runs on the thread that calls launch, before the worker starts.
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String path : paths) {
                        File result = (filter == null || filter.accept(path)) ? compress(path) : new File(path);
                        post(result, null);
                    }
                } catch (Throwable e) {
                    post(null, e);
                }
            }
        }, "ImageCompressor").start();
    }

    private File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits; e.g. for 5000 × 3000: 5000 > 2048
        // gives 2, 2500 > 2048 gives 4, then 1250 fits, so the bitmap decodes at about 1250 × 750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file the decoder cannot read ends here and, through launch's catch, is reported as
        // onError.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time and the hash of the source file's name, with the extension of
        // the chosen format.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().hashCode()
                + (focusAlpha ? ".png" : ".jpg"));
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // PNG is lossless, so quality only affects JPEG output.
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            // Runs even when compress throws, so the stream is closed and the bitmap memory freed.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private void post(final File file, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the callback runs, not when it was posted.
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(file);
                }
            }
        });
    }
}
