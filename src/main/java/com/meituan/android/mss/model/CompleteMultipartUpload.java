package com.meituan.android.mss.model;

import java.util.List;

/**
 * The body of a complete-multipart-upload request: the uploaded parts.
 */
public class CompleteMultipartUpload {
    public List<Part> parts;
}
