/*
 * Holds the upload switch, project id and group id that CvlogMonitor.start reads, built through
 * the nested Builder. Upload defaults to enabled, and both ids stay null unless set. useMbarGroup
 * is the only setter for the group id, and it always sets it to "mbar".
 */
package com.meituan.android.edfu.cvlog.monitor;

import java.util.Objects;

public final class UploadParams {
    private boolean mUploadEnabled;
    private String mProjectId;
    private String mGroupId;

    public boolean isUploadEnabled() {
        return mUploadEnabled;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getGroupId(){
        return mGroupId;
    }
    /**
     * Builder for {@link UploadParams}.
     */
    public static final class Builder {
        private boolean mUploadEnabled = true;
        private String mProjectId;
        private String mGroupId;

        public Builder disableUpload() {
            mUploadEnabled = false;
            return this;
        }

        public Builder setProjectId(String projectId) {
            mProjectId = projectId;
            return this;
        }

        public Builder useMbarGroup(){
            mGroupId = "mbar";
            return this;
        }

        public UploadParams build() {
            return new UploadParams(this);
        }
    }

    /**
     * Copies the builder's fields, so later changes to the builder do not affect this instance.
     */
    UploadParams(Builder builder) {
        Objects.requireNonNull(builder);
        this.mUploadEnabled = builder.mUploadEnabled;
        this.mProjectId = builder.mProjectId;
        this.mGroupId = builder.mGroupId;

    }

}
