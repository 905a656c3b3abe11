package com.meituan.android.edfu.cvlog.netservice.bean;

/**
 * One upload: the frame as Base64 JPEG (empty for metadata only), its JSON metadata, and the ids
 * of project, group and session.
 */
public class ImageSaveRequest {
    private String project_id;
    private String group_id;
    private String session_id;
    private String meta;
    private String content;

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
