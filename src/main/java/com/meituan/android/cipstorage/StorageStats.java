/*
 * Plain counters for one data id. add sums another instance into this one field by field, leaving
 * the argument unchanged, and toString prints the counters with short labels, such as "us: 10 uc:
 * 0 ...".
 */
package com.meituan.android.cipstorage;

public final class StorageStats {
    public long userSize;
    public long userCount;
    public long normalSize;
    public long normalCount;
    public long errorSize;
    public long kvSize;

    final void add(StorageStats another) {
        this.userSize += another.userSize;
        this.userCount += another.userCount;
        this.normalSize += another.normalSize;
        this.normalCount += another.normalCount;
        this.errorSize += another.errorSize;
        this.kvSize += another.kvSize;
    }

    @Override
    public final String toString() {
        return "us: " + userSize +
                " uc: " + userCount +
                " ns: " + normalSize +
                " nc: " + normalCount +
                " es: " + errorSize +
                " kv: " + kvSize;
    }
}
