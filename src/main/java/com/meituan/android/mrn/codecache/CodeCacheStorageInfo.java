/*
 * Describes one bundle's code cache record: the bundle name, its version and the space its cache
 * takes. equals, hashCode and compareTo look only at name and version, so two records that differ
 * only in size are equal and hash alike. The setters return this, so a record can be built in one
 * chained expression.
 */
package com.meituan.android.mrn.codecache;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.Objects;

public class CodeCacheStorageInfo implements Comparable<CodeCacheStorageInfo> {
    private String mBundleName;
    private String mBundleVersion;

    /**
     * code cache 存储空间大小
     */
    private long mStorageSize;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CodeCacheStorageInfo other = (CodeCacheStorageInfo) object;
        return Objects.equals(mBundleName, other.mBundleName)
                && Objects.equals(mBundleVersion, other.mBundleVersion);
    }

    @Override
    public int compareTo(CodeCacheStorageInfo another) {
        if (another == this) {
            return 0;
        }
        // A null argument ranks after this record, because the method returns -1 instead of
        // throwing.
        if (another == null) {
            return -1;
        }
        // Records are ordered by bundle name first, and the version comparison is used only to
        // break a tie between equal names.
        int retCompare = Objects.compare(mBundleName, another.mBundleName);
        if (retCompare != 0) {
            return retCompare;
        }
        return BundleUtils.compareBundleVersion(mBundleVersion, another.mBundleVersion);
    }

    public String getBundleName() {
        return mBundleName;
    }

    public CodeCacheStorageInfo setBundleName(String bundleName) {
        mBundleName = bundleName;
        return this;
    }

    public String getBundleVersion() {
        return mBundleVersion;
    }

    public CodeCacheStorageInfo setBundleVersion(String bundleVersion) {
        mBundleVersion = bundleVersion;
        return this;
    }

    /**
     * This uses the same MRNBundle.getCompleteName call that the store uses for its map key, so
     * the result matches the key a record is saved under.
     */
    public String getCompleteName() {
        return MRNBundle.getCompleteName(mBundleName, mBundleVersion);
    }

    public long getStorageSize() {
        return mStorageSize;
    }

    public CodeCacheStorageInfo setStorageSize(long storageSize) {
        mStorageSize = storageSize;
        return this;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mBundleName, mBundleVersion);
    }
}
