/*
 * Models a directory tree for size reporting: each FileInfo node keeps its raw byte count, a
 * megabyte figure rounded to two decimals, its child nodes and a link to its parent. addOriginSize
 * updates a node and every ancestor, so folder totals stay in step with their contents.
 */
package com.meituan.android.cipstoragemetrics;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DirectorySizeCalculator {
    public final static int ZERO;

    static {
        ZERO = 0;
        new HashMap<>();
    }

    /**
     * Serializers that honor transient write only name, size and files, leaving out the parent
     * link and the raw counters.
     */
    @Keep
    public static class FileInfo {
        private String name;
        private double size;
        private transient long originSize;
        private transient long smallFileSize;
        private List<FileInfo> files;
        private transient FileInfo parent;

        public FileInfo(String name, double size, long originSize) {
            this.name = name;
            this.size = size;
            this.originSize = originSize;
        }

        /**
         * Links the child but adds none of its bytes to this node; the caller must add them
         * separately.
         */
        public void addFile(FileInfo file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(file);
            file.setParent(this);
        }

        public void addOriginSize(long originSize) {
            this.originSize += originSize;
            // Example: 1572864 bytes gives 1572864*100/1048576 = 150, which rounds to 150 and then
            // becomes 1.5 MB.
            this.size = Double.valueOf(Math.round(this.originSize * 100.0 / (1024 * 1024)) / 100.0);
            if (parent != null) {
                // The delta goes up the tree, not the new total, so each ancestor grows by exactly
                // the added bytes.
                parent.addOriginSize(originSize);
            }
        }

        /**
         * Same update as addOriginSize, but it stops at this node and leaves its parents
         * unchanged.
         */
        public void addOriginSizeForCurrentFolder(long originSize){
            this.originSize += originSize;
            this.size = Double.valueOf(Math.round(this.originSize * 100.0 / (1024 * 1024)) / 100.0);
        }

        public void addSmallFileSize(long smallFileSize) {
            this.smallFileSize += smallFileSize;
        }

        public String getName() {
            return name;
        }

        public double getSize() {
            return size;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FileInfo> getFiles() {
            return files;
        }

        public void setParent(FileInfo parent) {
            this.parent = parent;
        }

        public FileInfo getParent() {
            return parent;
        }

        public long getSmallFileSize() {
            return smallFileSize;
        }

        public long getOriginSize() {
            return originSize;
        }
    }
}
