package com.meituan.msi.util.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.dio.easy.DioFile;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.IOUtil;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FileUtil {

    /**
     * Public authority suffix; getUriForFile below builds its own authority from the package name
     * plus the literal ".msi.file.provider" rather than from this constant.
     */
    public static final String AUTHORITY_SUBFIX = ".file.provider";

    /**
     * getFileSuffix matches these two patterns against one character at a time, so together they
     * accept a single ASCII letter or digit.
     */
    private static final String DIGIT_REGEX = "[0-9]+";
    private static final String LETTER_REGEX = "[a-zA-Z]+";

    /**
     * Error codes that localFileExist wraps in MSIError: the first when the file is missing, the
     * second when the path cannot be resolved.
     */
    public static final int ERROR_FILE_NOT_EXIST = 10003;
    public static final int ERROR_FILE_PATH_INVALID = 10099;
    /**
     * Format strings for the onError messages; %s receives the path that failed.
     */
    private static final String ERR_FILE_NOT_EXIST = "%s file not exist";
    private static final String ERR_FILE_PATH_ERROR = "%s file path is error";
    private static final String WD_FILE_SPLIT = "//";
    private static Object sOs;
    private static Method slstat;
    private static Field st_atime;
    private static Field st_mode;
    /**
     * 获取文件大小
     *
     * @param file 文件
     * @return 文件大小
     */
    public static long getFileSize(File file) {
        // Returns the length of a regular file, or adds up every file under a directory by
        // recursion. A null, missing or unreadable directory contributes 0. For example, a
        // directory holding files of 10 and 20 bytes and a subfolder with one 5-byte file gives
        // 35.
        long size = 0L;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.length();
            }
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
        }
        return size;
    }

    /**
     * Gathers every regular file under dir without recursion and leaves directories out of the
     * result. A null dir yields Collections.emptyList(), which is immutable, so callers must not
     * add to it. If dir is itself a file, the list holds just that file.
     */
    public static List<File> getFiles(File dir) {
        if (dir == null) {
            return Collections.emptyList();
        }
        List<File> fileList = new ArrayList<>();
        Deque<File> queue = new LinkedList<>();
        // 添加第一层目录
        queue.add(dir);
        while (!queue.isEmpty()) {
            // Taking from the tail makes the deque a stack, so the walk is depth-first and keeps
            // no call-stack depth for deep trees.
            File f = queue.removeLast();
            if (f.isFile()) {
                fileList.add(f);
            } else {
                File[] files = f.listFiles();
                if (files != null) {
                    queue.addAll(Arrays.asList(files));
                }
            }
        }
        return fileList;
    }

    public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        String authority = context.getPackageName() + ".msi.file.provider";
        // 7.0 以下，直接使用 fromFile
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Returns the "store" folder under the mini-app directory, creating it when absent. The
     * trailing separator lets callers append a file name directly. The result of mkdirs is not
     * checked, so the path is returned even if creation failed.
     */
    public static String getStoreDir(MsiContext msiContext) {
        File f = new File(msiContext.getFileProvider().getMiniAppDir() + File.separator + "store");
        if (!f.exists() || !f.isDirectory()) {
            // 还没有新建文件夹
            f.mkdirs();
        }

        return f.getAbsolutePath() + File.separator;
    }

    /**
     * 判断文件是否是 dio 文件
     *
     * @param filePath 文件路径
     * @return true 是 dio 文件，否则不是
     */
    public static boolean isDioFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        // When the full path is not itself a dio file, it is cut just after the first ".dio" and
        // checked again (+4 is the length of ".dio"). A path inside an archive such as
        // "/a/b.dio/img/x.png" is therefore tested as "/a/b.dio".
        boolean result = new DioFile(filePath).isDioFile();
        if (!result && filePath.contains(".dio")) {
            result = new DioFile(filePath.substring(0, filePath.indexOf(".dio") + 4)).isDioFile();
        }
        return result;
    }

    /**
     * Creates or truncates the target and writes all bytes at once. Returns false on an
     * IOException, for example when the parent directory is missing. Errors from close are
     * swallowed, so true is still returned in that case.
     */
    public static boolean writeBytesToFile(byte[] bytes, String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 删除文件或目录（含子文件）
     *
     * @param path 文件路径
     * @return 是否全部删除成功
     */
    public static boolean deleteFile(String path) {
        // An empty path or a missing file counts as success. For a directory, the results of all
        // child deletions are combined with AND, so one failure makes the whole call false.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            boolean success = true;
            for (File child : files) {
                if (child.isFile()) {
                    // The delete call sits before "&& success" so that short-circuit evaluation
                    // never skips deleting the remaining children after an earlier failure.
                    success = child.delete() && success;
                } else {
                    success = deleteFile(child.getAbsolutePath()) && success;
                }
            }
            // The directory is removed last because File.delete refuses to delete a directory that
            // is not empty.
            return file.delete() && success;
        }
        // Reached for an empty directory or when listFiles returns null.
        return file.delete();
    }

    /**
     * 流复制
     *
     * @param is 输入流
     * @param path 目标位置
     * @return 是否复制成功
     */
    public static boolean copyFile(InputStream is, String path) {
        // A null stream or empty path throws instead of returning false. An existing destination
        // is deleted first; if that fails, the input stream is closed and false is returned. On
        // every later path both streams are closed in finally.
        if (is == null || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("srcPath and destPath can not be null");
        }
        FileOutputStream fos = null;
        File dest = new File(path);
        if (dest.exists()) {
            boolean result = dest.delete();
            if (!result) {
                IOUtil.closeAll(is);
                return result;
            }
        }

        try {
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int size;
            while ((size = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, size);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.closeAll(is, fos);
        }
    }

    /**
     * The source is opened through DioFile, so it may be an entry inside a dio archive. A missing
     * source or empty argument returns false. The destination's delete result is ignored;
     * FileOutputStream truncates the file anyway.
     */
    public static boolean copyFile(String filePath, String destPath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        DioFile file = new DioFile(filePath);
        if (!file.exists()) {
            return false;
        }
        InputStream fis = null;
        FileOutputStream fos = null;
        File dest = new File(destPath);
        if (dest.exists()) {
            dest.delete();
        }
        try {
            fis = file.getInputStream();
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int size;
            while ((size = fis.read(buffer)) >= 0) {
                fos.write(buffer, 0, size);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.closeAll(fis, fos);
        }
    }

    /**
     * 复制文件，源路径可以是 content:// 或本地（dio）路径
     *
     * @param srcPath 源路径
     * @param destPath 目标位置
     * @param token 隐私权限 token
     * @return 是否复制成功
     */
    public static boolean copyFile(String srcPath, String destPath, String token) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        InputStream is;
        if (srcPath.startsWith("content://")) {
            Uri uri = Uri.parse(srcPath);
            try {
                MtContentResolver resolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), token);
                if (resolver != null) {
                    is = resolver.openInputStream(uri);
                } else {
                    is = null;
                }
            } catch (FileNotFoundException e) {
                return false;
            }
        } else {
            try {
                DioFile file = new DioFile(srcPath);
                if (!file.exists()) {
                    return false;
                }
                is = file.getInputStream();
            } catch (IOException e) {
                return false;
            }
        }
        File dest = new File(destPath);
        if (dest.exists()) {
            dest.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            if (is == null) {
                return false;
            }
            int size;
            while ((size = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, size);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.closeAll(is, fos);
        }
    }

    /**
     * 流复制，完成后关闭两个流
     *
     * @param is 输入流
     * @param os 输出流
     * @return 是否复制成功
     */
    public static boolean copyFile(InputStream is, OutputStream os) {
        // Copies to end of stream and closes both streams on every path, including failure. Null
        // arguments throw IllegalArgumentException. saveToPublicFolder relies on this closing of
        // the MediaStore stream.
        if (is == null || os == null) {
            throw new IllegalArgumentException("srcPath and destPath can not be null");
        }
        try {
            byte[] buffer = new byte[4096];
            int size;
            while ((size = is.read(buffer)) >= 0) {
                os.write(buffer, 0, size);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.closeAll(is, os);
        }
    }

    /**
     * Returns the extension with its dot, stopping at the first character after the dot that is
     * not an ASCII letter or digit. For example, "/a/b.png?x=1" gives ".png", "a/b.tar.gz" gives
     * ".gz", and "/a.b/c" gives "", because its last dot lies in a folder name. A string without
     * any dot also gives "".
     */
    public static String getFileSuffix(String file) {
        if (!TextUtils.isEmpty(file)) {
            String source = file;
            int dotLast = file.lastIndexOf("/");
            int dotIndex = file.lastIndexOf(".");
            int index = source.length();

            // When there is no dot this scan starts at index 0, but its result is discarded
            // because the dotIndex check below returns "" first.
            for (int i = dotIndex + 1; i < source.length(); i++) {
                String str = String.valueOf(source.charAt(i));
                if (!str.matches(LETTER_REGEX) && !str.matches(DIGIT_REGEX)) {
                    index = i;
                    break;
                }
            }

            if (dotIndex != -1) {
                // 判断是否有目录某部分是有.的
                if (dotIndex < dotLast) {
                    return "";
                }
                return file.substring(dotIndex, index);
            }
        }
        return "";
    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String filePath) {
        // Unlike the File overload, this returns -1 for a null, blank or missing path and for a
        // directory, and it never sums directory contents.
        if (filePath != null && filePath.trim().length() != 0) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        }
        return -1;
    }

    /**
     * 遍历文件夹
     * @param path 文件路径
     * @param filesList 文件列表
     * @param isRecursion 是否递归遍历
     * @param addDir 是否把目录本身加入列表
     */
    public static void traverseFolder(String path, HashSet<File> filesList, boolean isRecursion, boolean addDir) {
        // Adds entries into the caller's set. A path that does not exist, or whose listFiles
        // returns null, adds nothing. An empty directory is added even when addDir is false.
        // Without recursion, subdirectories are added as plain entries and are not entered.
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            if (files.length == 0) {
                // 空目录
                filesList.add(file);
                return;
            } else {
                if (addDir) {
                    filesList.add(file);
                }
                for (File file2 : files) {
                    if (file2.isDirectory() && isRecursion) {
                        // 递归遍历子目录
                        if (addDir) {
                            // Each subdirectory is also added by its own recursive call when
                            // addDir is true; the HashSet keeps a single copy.
                            filesList.add(file2);
                        }
                        traverseFolder(file2.getAbsolutePath(), filesList, isRecursion, addDir);
                    } else {
                        filesList.add(file2);
                    }
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static String getMD5(@NonNull byte[] input) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            result = FileUtil.bytesToHexString(messageDigest.digest(input));
        } catch (Throwable e) {
            ApiLog.loganLogic("getMD5 exception : " + e.getMessage());
        }
        return result == null ? "" : result;
    }

    /**
     * 通过散列生成 MD5
     *
     * @param fileInputStream 文件
     * @return MD5 码
     */
    public static String getMD5(File fileInputStream) {
        // Returns null if the argument is not a regular file. The file is memory-mapped read-only
        // and digested in one update call. Any Throwable, such as a mapping failure, falls back to
        // the streaming _getMD5, so both routes give the same hex for the same content.
        if (!fileInputStream.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fis = null;
        String result = null;
        try {
            fis = new FileInputStream(fileInputStream);
            // FileChannel.map rejects sizes above Integer.MAX_VALUE with IllegalArgumentException;
            // that case reaches the catch and is hashed by streaming instead.
            MappedByteBuffer byteBuffer = fis.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, fileInputStream.length());
            digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            byte[] md5Bytes = digest.digest();
            result = bytesToHexString(md5Bytes);
        } catch (Throwable e) {
            e.printStackTrace();
            result = _getMD5(fileInputStream);
        } finally {
            IOUtil.closeAll(fis);
        }
        return result;
    }

    /**
     * Streams the file through MD5 in 4096-byte chunks. Returns null for anything other than a
     * regular file, or when reading fails.
     */
    public static String _getMD5(File fileInputStream) {
        if (!fileInputStream.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream fis = null;
        byte[] buffer = new byte[4096];
        int len;
        String result = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(fileInputStream);
            while ((len = fis.read(buffer)) >= 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            result = bytesToHexString(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeAll(fis);
        }

        return result;
    }

    /**
     * Converts each byte to two lowercase hex digits. The & 0xFF maps negative bytes into the
     * range 0..255, and single digits are padded with a zero. For example, byte -1 gives 255,
     * which becomes "ff", and byte 10 gives "a", which becomes "0a". Null or empty input returns
     * null, which the byte-array digest helpers turn into "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Digests the stream to its end but does not close it, so the caller keeps ownership. Returns
     * null for a null stream or a read error.
     */
    public static String getMD5(InputStream isDIOInputStream) {
        if (null == isDIOInputStream) {
            return null;
        }
        MessageDigest digest = null;

        byte[] buffer = new byte[4096];
        int len;
        String result = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = isDIOInputStream.read(buffer)) >= 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5Bytes = digest.digest();
            result = bytesToHexString(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static String getSHA256(@NonNull byte[] input) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            result = FileUtil.bytesToHexString(messageDigest.digest(input));
        } catch (Exception e) {
            ApiLog.loganLogic("getSHA256 exception : " + e.getMessage());
        }
        return result == null ? "" : result;
    }

    /**
     * 通过散列生成 SHA256
     *
     * @param fileInputStream 文件
     * @return SHA256 码
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static String getSHA256(File fileInputStream) {
        if (!fileInputStream.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream fis = null;
        String result = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            fis = new FileInputStream(fileInputStream);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) >= 0) {
                digest.update(buffer, 0, len);
            }
            byte[] sha256Bytes = digest.digest();
            result = bytesToHexString(sha256Bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeAll(fis);
        }
        return result;
    }

    /**
     * Returns the SHA-1 of the file at filePath as 40 hex characters, or null if any exception
     * occurs, such as a missing file. The loop ends once read returns -1, and reads of zero bytes
     * are skipped.
     */
    public static String getSHA1(String filePath) {
        FileInputStream mInput = null;
        try {
            mInput = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            while (len != -1) {
                len = mInput.read(buffer);
                if (len > 0) {
                    digest.update(buffer, 0, len);
                }
            }
            byte[] byteBuffer = digest.digest();
            String hexStr = bytesToHexString(byteBuffer);
            return hexStr;
        } catch (Exception e) {
        } finally {
            IOUtil.closeAll(mInput);
        }
        return null;
    }

    /**
     * 保存 bitmap 到指定目录下
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static boolean saveBitmapToFile(@NonNull Bitmap converted, @NonNull File saveFile,
                                           @NonNull Bitmap.CompressFormat format, int quality) {
        // Creates or overwrites saveFile and writes the bitmap in the given format. Per
        // Bitmap.compress, quality ranges from 0 to 100 and PNG ignores it. Returns true once the
        // stream has been opened and flushed; close failures are only logged.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            converted.compress(format, quality, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            ApiLog.loganLogic("Error saving bitmap to file: " + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ApiLog.loganLogic("saveBitmapToFile fos close exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Network URLs go to Picasso directly. Any other value is mapped to a real path by the file
     * provider and loaded as a DioFile, so archive entries work. A null URL or an unresolved path
     * returns null, and both branches configure the request the same way.
     */
    public static RequestCreator getPicassoRequestCreator(Context context, String iconUrl, MsiContext msiContext) {
        if (iconUrl == null) {
            return null;
        }

        if (URLUtil.isNetworkUrl(iconUrl)) {
            RequestCreator requestCreator = Picasso.with(context).load(iconUrl);
            requestCreator.noPlaceholder();
            requestCreator.asBitmap();
            return requestCreator;
        } else {
            String filePath = msiContext.getFileProvider().getRealPath(iconUrl);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            RequestCreator requestCreator = Picasso.with(context).load(new DioFile(filePath));
            requestCreator.noPlaceholder();
            requestCreator.asBitmap();
            return requestCreator;
        }
    }

    /**
     * 文件是否有效的
     *
     * @param file 文件
     * @return 文件有效
     */
    public static File ensureFileValid(File file) {
        // Creates missing parent folders and an empty file when the file is absent. Failures are
        // only printed, so the returned File may still not exist; the same instance is handed back
        // so callers can chain.
        if (!file.exists()) {
            File dirFile = file.getParentFile();
            if (dirFile != null && !dirFile.exists()) {
                dirFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Creates the directory tree if missing and returns the same File; the result of mkdirs is not
     * checked.
     */
    public static File ensureDirValid(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns null for network URLs, unresolved paths and missing files. Otherwise it returns an
     * open DioFile stream for the resolved container path, which the caller must close.
     */
    public static InputStream getLocalFileInputStream(String filePath, ContainerFileProvider fs) {
        if (URLUtil.isNetworkUrl(filePath)) {
            return null;
        }
        String realFilePath = fs.getRealPath(filePath);
        if (realFilePath != null && new DioFile(realFilePath).exists()) {
            try {
                return new DioFile(realFilePath).getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                IOUtil.closeAll((Closeable) null);
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean saveToPublicFolder(@NonNull Context context, @NonNull InputStream inputStream,
                                             @NonNull String mineType, @NonNull String filename, boolean isImage, String tag) {
        // The boolean flag selects both the MediaStore table and the folder: Pictures/meituan/ for
        // images or Movies/meituan/ for videos. RELATIVE_PATH is why API Q is required.
        Uri primaryUri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String path = isImage ? Environment.DIRECTORY_PICTURES + "/meituan/" : Environment.DIRECTORY_MOVIES + "/meituan/";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, mineType);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, path);

        Uri insertedUri = null;
        OutputStream outputStream = null;
        MtContentResolver mtContentResolver = Privacy.createContentResolver(context, tag);
        try {
            //判断是否有相同的名字
            String[] fileNameProjection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DISPLAY_NAME};
            // Matches rows whose display name and relative path both equal the planned ones, which
            // means a file with the same name already exists in that folder.
            String selection = MediaStore.Images.Media.DISPLAY_NAME + "=? and " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
            String[] selectionAgrs = new String[]{filename, path};
            // The duplicate check queries the table of the saved media type with DISPLAY_NAME and RELATIVE_PATH.
            // These are shared MediaColumns names, so the same projection and selection strings
            // are valid for video rows too.
            Cursor mDataCursor = mtContentResolver.query(primaryUri,
                    fileNameProjection, selection, selectionAgrs, null);

            if (mDataCursor != null) {
                // On a clash, the display name gets the current time in milliseconds as a hex
                // prefix. For example, 255 ms with "a.jpg" gives "ffa.jpg".
                if (mDataCursor.getCount() > 0) {
                    while (mDataCursor.moveToNext()) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, Long.toHexString(new Date().getTime()) + filename);
                    }
                }
                mDataCursor.close();
            }

            // Inserting the row reserves the media entry; a null Uri means the provider refused it
            // and nothing was written.
            insertedUri = mtContentResolver.insert(primaryUri, values);
            if (insertedUri == null) {
                return false;
            }
            outputStream = mtContentResolver.openOutputStream(insertedUri);
            if (outputStream == null) {
                return false;
            }
            // copyFile closes both the input and the output stream, so the caller's inputStream
            // cannot be reused after this call.
            return copyFile(inputStream, outputStream);
        } catch (IOException ignore) {
            // Removes the half-created media row so a failed save leaves no empty entry behind.
            if (insertedUri != null) {
                mtContentResolver.delete(insertedUri, null, null);
            }
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses lstat, so for a symbolic link it reports the link itself rather than its target. If the
     * call fails, for example on a missing path, the error is logged and both fields stay 0.
     */
    public static Stat stat(String path) {
        Stat stat = new Stat();
        try {
            StructStat structStat = Os.lstat(path);
            stat.st_atime = structStat.st_atime;
            stat.st_mode = structStat.st_mode;
        } catch (Exception e) {
            ApiLog.loganLogic(path + " " + e.getMessage());
        }
        return stat;
    }

    /**
     * Holder for the two lstat fields that are copied over: st_mode carries the file type and
     * permission bits, and st_atime is the access time in seconds. Both default to 0 when stat
     * fails.
     */
    public static class Stat {
        public int st_mode = 0;
        public long st_atime = 0;

    }

    /**
     * An empty path returns false without reporting anything. Otherwise failures are reported
     * through context.onError with status 400 before false is returned: an unresolvable path uses
     * ERROR_FILE_PATH_INVALID and a missing file uses ERROR_FILE_NOT_EXIST. The id is passed
     * through into the MSIError.
     */
    public static boolean localFileExist(String localPath, MsiContext context, int id) {
        if (TextUtils.isEmpty(localPath)) return false;
        String realPath = context.getFileProvider().getRealPath(localPath);
        if (TextUtils.isEmpty(realPath)) {
            context.onError(400, String.format(ERR_FILE_PATH_ERROR, localPath),
                    new MSIError(id, ERROR_FILE_PATH_INVALID));
            return false;
        }

        File file = new File(realPath);
        if (!file.exists()) {
            context.onError(400, String.format(ERR_FILE_NOT_EXIST, realPath),
                    new MSIError(id, ERROR_FILE_NOT_EXIST));
            return false;
        }
        return true;
    }

    /**
     * True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY and all other
     * states give false.
     */
    public static boolean isSdcardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
