package com.meituan.passport;

/**
 * Runtime settings of passport: the partner id sent with risk-checked requests, the page style
 * (large tap areas), the kind of page showing (outer page, one-key dialog), and the push request
 * id of the login configuration.
 */
public class PassportConfig {
    private static volatile int partner = 0;
    private static volatile boolean needRisk = false;
    private static volatile boolean bigHotArea = false;
    private static volatile boolean outer = false;
    private static volatile boolean operatorLoginDialog = false;
    private static volatile int requestId = 0;

    public static int getPartner() {
        return partner;
    }

    public static void setPartner(int partnerId) {
        partner = partnerId;
    }

    public static boolean needRisk() {
        return needRisk;
    }

    public static void setNeedRisk(boolean need) {
        needRisk = need;
    }

    public static boolean isBigHotArea() {
        return bigHotArea;
    }

    public static void setBigHotArea(boolean big) {
        bigHotArea = big;
    }

    public static boolean isOuter() {
        return outer;
    }

    public static void setOuter(boolean isOuter) {
        outer = isOuter;
    }

    public static boolean isOperatorLoginDialog() {
        return operatorLoginDialog;
    }

    public static void setOperatorLoginDialog(boolean isDialog) {
        operatorLoginDialog = isDialog;
    }

    public static int getRequestId() {
        return requestId;
    }

    public static void setRequestId(int id) {
        requestId = id;
    }
}
