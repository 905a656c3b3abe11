/*
 * Carries one part upload's number, upload id, size and the caller's callback from uploadPart2 to
 * UploadPartCallback; request is filled in after construction.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.Callback;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.net.error.MssError;

public final class PartUploadTask {
    /**
     * Set by uploadPart2 right after construction; its progress listener goes into the part's
     * request body.
     */
    public UploadRequest request;
    private long partNumber;
    private String uploadId;
    private int partSize;
    private Callback<Part, MssError> callback;

    public PartUploadTask(int partSize, long partNumber, String uploadId, Callback<Part, MssError> callback) {
        this.partNumber = partNumber;
        this.uploadId = uploadId;
        this.partSize = partSize;
        this.callback = callback;
    }

    public final Callback getCallback() {
        return this.callback;
    }

    public final long getPartNumber() {
        return this.partNumber;
    }

    public final int getPartSize() {
        return this.partSize;
    }

    public final String getUploadId() {
        return this.uploadId;
    }
}
