package com.meituan.msi.util.file;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.cipStorage.CIPStorageFileUtil;

import java.io.File;

public class SharedChannelUtils {


    // 共享通道路径的前缀
    private static final String SHARED_CHANNEL_PREFIX = "msifile://shared_";
    // 共享目录的根目录子路径，前后/都去除一个
    private static final String SHARED_SUB_STRING = "msi/shared";

    /**
     * 构建共享子目录的父级路径：msi/shared/
     */
    private static String buildSharedBasePath(Context context) {
        // Creates the base directory if it is missing and returns its absolute path ending with a
        // separator; File collapses the doubled slash produced by the concatenation.
        String rootDir = CIPStorageFileUtil.getFilesDirCommon(context, "msi") + "/";
        String filePath = rootDir + File.separator + "shared";
        File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        // Ensure trailing slash for consistency
        return dir.getAbsolutePath() + File.separator;

    }

    /**
     * 获取bizName的分享目录文件夹
     * @param context      上下文
     * @param bizName      业务名称
     * @return             业务目录，不存在则创建
     */
    public static File getSharedBizDir(Context context, String bizName) {
        if (context==null || TextUtils.isEmpty(bizName)) {
            return null;
        }
        String basePath = buildSharedBasePath(context);

        // bizName is used unchanged as the child directory name.
        File bizDir = new File(basePath,bizName);
        if (!bizDir.exists()) {
            bizDir.mkdirs();
        }

        return bizDir;
    }

    public static String getSharedChannelRealPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        String relative = path.substring(SHARED_CHANNEL_PREFIX.length());
        if (TextUtils.isEmpty(relative)) {
            ApiLog.loganLogic("SharedChannelUtils: relative path is empty after removing prefix");
            return null;
        }

        // The relative part is appended after the base and another separator, with no
        // canonicalization.
        String mapped = buildSharedBasePath(context) + File.separator + relative;
        ApiLog.loganLogic("SharedChannelUtils: mapped path: " + path + " -> " + mapped);
        return mapped;
    }

    // 判断path是不是在分享目录的子目录上
    public static boolean isSharedChannelPath(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) return false;
        // A cheap string filter that runs before the costlier canonicalization; "msi/shared" may
        // appear anywhere in the path.
        if (!absolutePath.contains(SHARED_SUB_STRING)) return false;
        try {
            File base = new File(buildSharedBasePath(ApiPortalGlobalEnv.getContext())).getCanonicalFile();
            File file = new File(absolutePath).getCanonicalFile();
            // Walks up the parents until it reaches the base or passes the root; any exception
            // counts as outside.
            while (file != null) {
                if (file.equals(base)) {
                    return true;
                }
                file = file.getParentFile();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 判断传入的path是否是一个共享通道路径，即path == msifile://shared_xxx
    public static boolean isSharedChannelShame(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return path.startsWith(SHARED_CHANNEL_PREFIX);
    }
}
