package com.meituan.android.mss.model;

/**
 * One uploaded part of a multipart upload, as listed when completing it.
 */
public class Part {
    public int PartNumber;
    public String ETag;
    public String lastModified;
    public String size;
}
