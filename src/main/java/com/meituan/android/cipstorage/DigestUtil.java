package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Names and places of the storage center's files. Layout: ROOT/(user|common)/CHANNEL/NAME, with
 * ROOT the app's files or cache directory (internal, or external for the *_ALT roots), and the
 * key-value files of CHANNEL and scope in shared_prefs as "cips_CHANNEL_SCOPE.xml".
 */
final class DigestUtil {
    static final String USER_CACHE_ROOT;
    static final String NORMAL_CACHE_ROOT;
    static final String USER_CACHE_ROOT_ALT;
    static final String NORMAL_CACHE_ROOT_ALT;
    private static final String KV_ROOT;

    static {
        Context ctx = CipConfig.requireContext(null);
        USER_CACHE_ROOT = new File(ctx.getFilesDir(), "cips").getAbsolutePath();
        NORMAL_CACHE_ROOT = new File(ctx.getCacheDir(), "cips").getAbsolutePath();
        File extFiles = ctx.getExternalFilesDir(null);
        File extCache = ctx.getExternalCacheDir();
        USER_CACHE_ROOT_ALT = extFiles == null ? USER_CACHE_ROOT : new File(extFiles, "cips").getAbsolutePath();
        NORMAL_CACHE_ROOT_ALT = extCache == null ? NORMAL_CACHE_ROOT : new File(extCache, "cips").getAbsolutePath();
        KV_ROOT = new File(ctx.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
    }

    private DigestUtil() {
    }

    /** Hex MD5 of the bytes, used as the file name of a stored object. */
    static String digest(byte[] bytes) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(new String(bytes).hashCode());
        }
    }

    static String getStorageRootDir(boolean internal) {
        return internal ? USER_CACHE_ROOT : USER_CACHE_ROOT_ALT;
    }

    static String getCacheRootDir(boolean internal) {
        return internal ? NORMAL_CACHE_ROOT : NORMAL_CACHE_ROOT_ALT;
    }

    /** Directory of a channel's files in a scope. */
    static File channelDir(String channel, StorageEntry entry, boolean internal) {
        String root = entry.cache ? getCacheRootDir(internal) : getStorageRootDir(internal);
        return new File(new File(root, entry.dirName()), channel);
    }

    /** Name of the key-value store of a channel in a scope. */
    static String storeId(String channel, StorageEntry entry) {
        return "cips_" + channel + "_" + entry.name();
    }

    /** Path of the key-value file of a channel in a scope. */
    static String buildPath(String channel, StorageEntry entry) {
        return KV_ROOT + File.separator + storeId(channel, entry) + ".xml";
    }

    /** The part of a channel name before its first separator: "mrn_default" gives "mrn". */
    static String getBaseKey(String id) {
        for (int i = 1; i < id.length(); i++) {
            for (char c : Separators.SEPARATORS) {
                if (id.charAt(i) == c) return id.substring(0, i);
            }
        }
        return id;
    }

    /** Bytes of a file, or of all the files below a directory. */
    static long getSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getSize(child);
        }
        return size;
    }
}
