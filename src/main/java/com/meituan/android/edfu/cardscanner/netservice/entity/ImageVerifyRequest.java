/*
 * A plain mutable bean for one verify request, with a getter and setter per field and no checks.
 * Every field stays null until set.
 */
package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * A card image sent for verification: project, group, channel (segment number), trace id, image and extra JSON.
 */
public class ImageVerifyRequest {
    private String projectId;
    private String groupId;
    private String channel;
    private String traceId;
    /**
     * The image goes as a nested ImageBody object rather than a bare string.
     */
    private ImageBody image;
    /**
     * extra is a plain String, so the caller serializes its JSON before setting it.
     */
    private String extra;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public ImageBody getImage() {
        return image;
    }

    public void setImage(ImageBody image) {
        this.image = image;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
