/*
 * Holds one provider result. The four constructor fields are always set; hwPatchVersion, honorOaid
 * and emuiVersion start as "" and are set afterwards by the Huawei provider.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

public final class OaidInfo {
    public boolean supported;
    public String  oaid;
    public boolean limitAdTracking;
    public String errorMessage;
    public String hwPatchVersion = "";
    public String  honorOaid = "";
    public String emuiVersion = "";

    public OaidInfo(boolean supported, String oaid, boolean limitAdTracking, String errorMessage) {
        this.supported = supported;
        this.oaid = oaid;
        this.limitAdTracking = limitAdTracking;
        this.errorMessage = errorMessage;
    }
}
