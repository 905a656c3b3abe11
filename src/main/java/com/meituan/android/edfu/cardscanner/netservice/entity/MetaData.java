package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The business the scanned image belongs to.
 */
public class MetaData {
    private String businessID;

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }
}
