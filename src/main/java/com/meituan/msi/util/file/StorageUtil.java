package com.meituan.msi.util.file;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.DefaultContainerFileProvider;
import com.meituan.msi.util.cipStorage.CIPStorageFileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageUtil {
    public static final String DIR_STORE = "store";
    public static final String DIR_TEMP = "temp";
    public static final String DIR_USR = "usr";
    public static final String SCHEME_MSI_FILE = "msifile://";

    public static final String MSI_PREFIX_TMP = "tmp_";

    /**
     * Prefixes stripped by getLocalFilePathOrAbort; what remains is resolved under the temp or usr
     * root.
     */
    public static final String PREFIX_TMP = "msifile://tmp/";
    public static final String PREFIX_STORE = "store_";
    public static final String MSI_FILE_SPLIT = "//";
    public static final String PREFIX_USR = "msifile://usr/";
    public static final String SCHEME_LOCAL_FILE = "mtlocalfile://";
    public static final String SCHEME_WDFILE = "wdfile://";
    public static final String SCHEME_FILE = "file:";

    private StorageUtil() {
    }

    /**
     * @param dir 文件路径
     * @return 目录的绝对路径，不存在则创建
     */
    public static String checkRootDir(String dir) {
        // Creates the directory and any missing parents, and returns the absolute path whether or
        // not mkdirs succeeds.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 经过该函数后，路径为系统的绝对路径
     * @param path 传入路径
     */
    @Nullable
    public static String getLocalFilePathOrAbort(String path, ApiRequest req) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 支持file:开头的文件路径
        if (path.startsWith(SCHEME_FILE)) {
            // The rest of a "file:" path is returned with no directory check, so "file:/data/x"
            // becomes "/data/x".
            return path.substring(SCHEME_FILE.length());
        }

        // Both roots are computed before the prefix is examined, so these directories are created
        // even for paths that are then rejected; req must be non-null here.
        String miniAppRootPath = StorageUtil.getMiniAppUsrDir(ApiPortalGlobalEnv.getContext(), req.getSource(), req.getReferrer()).getAbsolutePath();
        String tempRootPath = StorageUtil.getMiniAppTempDir(ApiPortalGlobalEnv.getContext()).getAbsolutePath();

        String rootPath = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith(PREFIX_USR)) {
                rootPath = DefaultContainerFileProvider.resolveInside(StorageUtil.checkRootDir(miniAppRootPath) + File.separator, path.substring(PREFIX_USR.length()));
            } else if (path.startsWith(PREFIX_TMP)) {
                rootPath = DefaultContainerFileProvider.resolveInside(StorageUtil.checkRootDir(tempRootPath) + File.separator, path.substring(PREFIX_TMP.length()));
            } else {
                return null;
            }
        }
        return rootPath;
    }


    public static File getMiniAppDir(Context context, String appKey, String sessionId) {
        File file;
        // Without a session id the directory is the app's own path; with one it is a subdirectory
        // named after the session.
        if (TextUtils.isEmpty(sessionId)) {
            file = new File(getHeraAppPath(context, appKey));
        } else {
            file = new File(getHeraAppPath(context, appKey), sessionId);
        }
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getMiniAppStoreDir(Context context) {
        // Uses the global context rather than the argument; a plain file sitting at this path is
        // deleted so the directory can be created.
        File file = new File(getHeraPath(ApiPortalGlobalEnv.getContext()), DIR_STORE);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }


    public static File getMiniAppTempDir(Context context) {
        // Temp lives under the cache directory and takes no app key, so all apps share it.
        File file = CIPStorageFileUtil.getCacheDir(context, DIR_TEMP);
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getMiniAppUsrDir(Context context, String appKey, String sessionId) {
        File dirFile = getMiniAppDir(context, appKey, sessionId);
        File file = new File(dirFile, DIR_USR);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }


    public static void resizeTempDir(Context context) {
        File file = getMiniAppTempDir(context);
        double size = FileSizeUtil.getFileOrDirectorySize(file.getAbsolutePath(), FileSizeUtil.SIZETYPE_B);
        // The limit is 2 GiB. The L on the last factor makes the final multiplication long, since
        // 2147483648 does not fit in an int.
        long maxSize = 2 * 1024 * 1024 * 1024L;
        if (size > maxSize) {
            File[] fileList = file.listFiles();
            ApiLog.loganLogic("tmp file is too big");
            // Nothing is deleted when there is one entry or none. The loop also stops before the
            // last, newest entry, so at least one entry is kept.
            if (fileList != null && fileList.length > 1) {
                List<File> files = Arrays.asList(fileList);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Sorts oldest first by modification time, with ties broken by name so the
                        // order is deterministic.
                        long diff = Long.compare(o1.lastModified(), o2.lastModified());
                        if (diff == 0) {
                            // 同时间按照字符串排序
                            return o1.getName().compareTo(o2.getName());
                        }
                        return (o1.lastModified() < o2.lastModified()) ? -1 : 1;
                    }
                });
                // 从最旧的文件开始删除，直到超出1GB的部分被删掉
                long delta = (long) (size - 1024 * 1024 * 1024);
                for (int i = 0; i < files.size() - 1 && delta > 0; i++) {
                    File f = files.get(i);
                    delta -= f.length();
                    f.delete();
                }
            }
        }
    }

    public static File getMiniAppStoreDir(Context context, String appKey, String sessionId) {
        // Store directory for one app or session, separate from the shared store that the other
        // overload places under getHeraPath.
        File dirFile = getMiniAppDir(context, appKey, sessionId);
        File file = new File(dirFile, DIR_STORE);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getHeraAppPath(Context context, String appName) {
        // The path ends with "/" so names can be appended directly; appName is appended as given.
        return getHeraPath(context) + appName + "/";
    }

    public static String getHeraPath(Context context) {
        return CIPStorageFileUtil.getFilesDir(context, "msi") + "/";

    }
}
