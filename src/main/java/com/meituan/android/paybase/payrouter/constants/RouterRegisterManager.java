package com.meituan.android.paybase.payrouter.constants;

/**
 * Which decision module, and which decision data, each router type uses (by the keys they are
 * registered under).
 */
public final class RouterRegisterManager {
    private static final String TYPE_SIGN_PAY = "router_type_sign_pay";
    private static final String TYPE_PAY_RESULT = "router_type_pay_result";

    private RouterRegisterManager() {
    }

    public static String getRouterDecisionType(String routerType) {
        if (TYPE_SIGN_PAY.equals(routerType)) {
            return "router_common_decision_type";
        }
        if (TYPE_PAY_RESULT.equals(routerType)) {
            return "router_result_decision_type";
        }
        return "router_default_decision_type";
    }

    /** The decision data key of a router type, or null when it has none. */
    public static String getRouterDecisionData(String routerType) {
        return TYPE_SIGN_PAY.equals(routerType) ? "router_decision_data_sign_pay" : null;
    }
}
