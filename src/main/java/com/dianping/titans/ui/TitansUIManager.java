package com.dianping.titans.ui;

/**
 * The icons a web container shows in its title bar; 0 keeps the container's default.
 */
public class TitansUIManager {

    private int backIconId;
    private int customBackIconId;
    private int closeIconId;

    public void setBackIconId(int backIconId) {
        this.backIconId = backIconId;
    }

    public void setCustomBackIconId(int customBackIconId) {
        this.customBackIconId = customBackIconId;
    }

    public void setCloseIconId(int closeIconId) {
        this.closeIconId = closeIconId;
    }

    public int getBackIconId() {
        return customBackIconId != 0 ? customBackIconId : backIconId;
    }

    public int getCloseIconId() {
        return closeIconId;
    }
}
