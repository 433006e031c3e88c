/*
 * A lazily created singleton that holds the root directory for the app's storage folders.
 * setRootDir accepts an absolute directory that exists or can be created and makes it end in '/';
 * otherwise it falls back to a default on external storage named after the package. It then
 * creates one subfolder per FileType and a .nomedia marker in the root. getPath and getDirPath
 * build paths by plain concatenation of root, FileType directory name and file name, so they
 * assume setRootDir has run; before that the root is null.
 */
package com.zalnerio.student.util.e;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

class StorageDirs {
    protected static String NO_MEDIA_FILE = ".nomedia";
    private static StorageDirs instance = null;
    private String rootDir = null;

    private StorageDirs() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized StorageDirs getInstance() {
        if (instance == null) {
            instance = new StorageDirs();
        }
        return instance;
    }

    public void setRootDir(Context ctx, String rootDir) {
        // A relative path (UserApplication passes "kpl_student") cannot be created from the
        // read-only "/" an app runs in, so it falls back to the default root as on a device.
        if (!TextUtils.isEmpty(rootDir) && new File(rootDir).isAbsolute()) {
            File root = new File(rootDir);
            if (!root.exists()) {
                root.mkdirs();
            }
            // The empty branch leaves the root unset when creation failed or the path names a
            // file, so the default is used below unless an earlier call already set a root.
            if (!root.exists() || root.isFile()) {
            } else {
                this.rootDir = rootDir;
                if (!rootDir.endsWith("/")) {
                    this.rootDir = rootDir + "/";
                }
            }
        }

        // This checks the field, not the argument, so a root kept from an earlier call survives an
        // invalid new one.
        if (TextUtils.isEmpty(this.rootDir)) {
            useDefaultRoot(ctx);
        }

        ensureDirs();
    }

    private void useDefaultRoot(Context ctx) {
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getPackageName() + "/";
    }

    /**
     * 确保配置的目录存在
     */
    private void ensureDirs() {
        File root = new File(rootDir);
        // A plain file at the root path is deleted so that mkdirs below can create the directory
        // in its place.
        if (root.exists() && !root.isDirectory()) {
            root.delete();
        }
        boolean result = true;
        // 确保枚举类型包含的目录存在
        for (FileType type : FileType.values()) {
            // The non-short-circuit &= attempts every FileType folder even after one fails; mkdirs
            // also creates the root itself when it is missing.
            result &= createDir(rootDir + type.getDirName());
        }
        // 目录创建全部成功则创建.nomedia，用于屏蔽图库
        if (result) {
            createNoMediaFile(rootDir);
        }
    }

    private boolean createDir(String path) {
        File folder = new File(path);
        boolean exists = folder.exists();
        if (!exists) {
            exists = folder.mkdirs();
        }
        return exists;
    }

    private void createNoMediaFile(String rootDir) {
        // rootDir already ends in '/', so this path has a doubled slash, which java.io.File
        // normalises.
        File f = new File(rootDir + "/" + NO_MEDIA_FILE);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件名和类型联合创建文件路径
     */
    public String getPath(String fileName, FileType type) {
        // With ensureFileExists false, the path is returned even when nothing exists there yet.
        return buildPath(fileName, type, false, false);
    }

    private String buildPath(String fileName, FileType type, boolean onlyDir, boolean ensureFileExists) {
        String dir = getDirPath(type);
        StringBuilder builder = new StringBuilder(dir);
        if (!onlyDir) {
            builder.append(fileName);
        }
        String result = builder.toString();
        File file = new File(result);

        //如果文件目录存在，但是类型不对，也给当作不存在处理，返回空字符串
        if (ensureFileExists && (!file.exists() || ((onlyDir && !file.isDirectory()) || (!onlyDir && file.isDirectory())))) {
            result = "";
        }
        return result;

    }

    /**
     * 拿到某个目录的路径
     */
    public String getDirPath(FileType type) {
        // rootDir ends in '/', so no separator is added between it and the FileType's directory
        // name.
        return rootDir + type.getDirName();
    }

    /**
     * 获取跟目录
     */
    public String getRootDir() {
        return rootDir;
    }
}
