package com.sankuai.waimai.machpro.component.view;

/**
 * Page-level sizing flags of a view component: whether its width or height follows its content.
 */
public final class ViewStyle {
    private boolean flexibleWidth;
    private boolean flexibleHeight;
    private boolean redPacketPage;

    public boolean isFlexibleWidth() {
        return flexibleWidth;
    }

    public boolean isFlexibleHeight() {
        return flexibleHeight;
    }

    public boolean isRedPacketPage() {
        return redPacketPage;
    }

    public void setFlexible(boolean width, boolean height) {
        this.flexibleWidth = width;
        this.flexibleHeight = height;
    }
}
