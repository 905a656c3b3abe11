package com.squareup.picasso;

/**
 * 保存若干参数
 */
public final class ImageParams {
    /**
     * Fields hold 0, null or false until set. Each getter has its setter.
     */
    private int rotationDegree;
    private int quality;
    private String mimeType;
    private int maxWidth;
    private int orientation;
    private int maxHeight;
    private int sampleSize;
    private String cacheKey;
    private boolean i;

    public final int getRotationDegree() {
        return rotationDegree;
    }

    public final int getQuality() {
        return quality;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getSampleSize() {
        return sampleSize;
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final boolean i() {
        return i;
    }

    /**
     * Nothing resets i once it is set.
     */
    public final void j() {
        i = true;
    }

    public final void setRotationDegree(int mRotationDegree) {
       rotationDegree = mRotationDegree;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public final void setCacheKey(String cacheKey){
        this.cacheKey = cacheKey;
    }
}
