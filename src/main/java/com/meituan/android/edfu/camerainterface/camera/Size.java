/*
 * Immutable width and height of a camera size, equal when both dimensions match and ordered by
 * area, so sorted sets list sizes from smallest to largest.
 */
package com.meituan.android.edfu.camerainterface.camera;

public final class Size implements Comparable {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final String toString() {
        return "" + width + "x" + height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null){
            if (this == obj){
                return true;
            }
            if (obj instanceof Size){
                Size s = (Size)obj;
                return width == s.width && height == s.height;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return height ^ ((width >>> (Integer.SIZE / 2)) | (width << (Integer.SIZE / 2)));
    }

    @Override
    public final int compareTo(Object another) {
        Size s = (Size)another;
        // Orders by pixel count: 1920x1080 against 1280x720 gives 2073600 - 921600, a positive
        // result. Two sizes with the same area compare as 0 even when their dimensions differ.
        return width * height - s.width * s.height;
    }

}
