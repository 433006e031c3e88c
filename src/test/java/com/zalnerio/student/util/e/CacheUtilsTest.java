/*
 * Checks, for each FileType, that CacheUtils gives its own existing directory under the root,
 * ending in "/". A relative path must resolve inside that directory, with its parent folders
 * created.
 */
package com.zalnerio.student.util.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void eachFileTypeHasItsOwnDirectoryUnderTheRoot() {
        // UserApplication has set the root at start.
        String root = CacheUtils.getRootDir();
        Set<String> dirs = new HashSet<>();
        for (FileType type : FileType.values()) {
            String dir = CacheUtils.getDirPath(type);
            assertTrue(dir, dir.startsWith(root) && dir.endsWith("/") && new File(dir).isDirectory());
            dirs.add(dir);
            String path = CacheUtils.getPath("klass/score/7/a.jpg", type);
            // With directory D, "klass/score/7/a.jpg" must come back as D followed by that path,
            // unchanged.
            assertEquals(dir + "klass/score/7/a.jpg", path);
            assertTrue(new File(path).getParentFile().isDirectory());
        }
        // The set's size equals the type count only if no two types share a directory.
        assertEquals(FileType.values().length, dirs.size());
    }
}
