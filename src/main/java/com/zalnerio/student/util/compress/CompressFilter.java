package com.zalnerio.student.util.compress;

/**
 * Decides which files ImageCompressor compresses; a rejected file is passed on as it is.
 */
public interface CompressFilter {
    boolean accept(String path);
}
