package com.zalnerio.student.util.compress;

import java.io.File;

/**
 * Progress of ImageCompressor.launch, called on the main thread. onSuccess runs once per file.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
