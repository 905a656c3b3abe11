/*
 * Holds string keys shared across the module, including a cashier launch URI with its query
 * parameter names, location event names and integer request codes. The private constructor keeps
 * the class from being instantiated.
 */
package com.meituan.msi.constants;

/**
 * 常量
 *
 */
public class Constants {
    public static final String MSI_DEFAULT_BUZ_ID = "msi_default_buzId";
    public static final String CASHIER_LAUNCH_URL = "meituanpayment://cashier/launch";

    public static final String QUERY_PARAM_PAY_TOKEN = "pay_token";
    public static final String QUERY_PARAM_CALLBACK_URL = "callback_url";
    public static final String QUERY_PARAM_TRADE_NUMBER = "trade_number";
    public static final String QUERY_PARAM_EXTRA_DATA = "extra_data";
    public static final String QUERY_PARAM_EXTRA_STATICS = "extra_statics";
    public static final String EVENT_LOCATION_CHANGE = "onLocationChange";
    public static final String EVENT_LOCATION_UPDATE = "locationUpdateEvent";

    public static final String ARG_MERCHANT_NO = "merchant_no";
    public static final String ARG_CASHIER_TYPE = "cashier_type";
    public static final String RECORD_PAGE_PATH = "record_page_path";
    public static final String CONTAINER_DYNAMIC_Config = "_msi_dynamic_config";

    /**
     * A negative request code, which Android's startActivityForResult treats as not expecting a
     * result, unlike the positive codes below.
     */
    public static final int REQUEST_CODE_OPEN_LINK_NO_RESULT = -1;
    public static final int REQUEST_CODE_OPEN_LINK = 98;
    public static final int JUMP_TO_LINK_CODE = 114;
    public static final int REQUEST_CODE_CUSTOM_API = 97;

    private Constants() {
    }
}
