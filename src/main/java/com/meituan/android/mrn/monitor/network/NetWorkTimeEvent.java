/*
 * Holds string constants used as keys for network-request timing and request attributes. Most are
 * lower-case snake_case keys beginning with "mrn_request_". Three keys use camel-case names
 * instead: the send timestamp, the request unique ID and the biz make-param duration.
 */
package com.meituan.android.mrn.monitor.network;

public class NetWorkTimeEvent {
    // 触发请求的时间戳
    public static final String MRN_SEND_TIME = "MRNSendTimestamp";
    public static final String MRN_REQUEST_START_TIME = "mrn_request_start_time";
    public static final String MRN_REQUEST_END_TIME = "mrn_request_end_time";
    public static final String MRN_REQUEST_NET_TASK_TIME = "mrn_request_net_task_time"; // MRN内网络任务排队时长

    public static final String MRN_REQUEST_NETWORK_TIME = "mrn_request_network_time";
    public static final String MRN_REQUEST_PARAM_TIME = "mrn_request_param_time";
    /**
     * This camel-case key is separate from MRN_BIZ_MAKE_PARAM_TIME below, so the two store
     * different entries.
     */
    public static final String MRN_BIZ_MAKE_PARAM_DURATION = "BizMakeParamDuration";
    // 请求的唯一ID
    public static final String REQUEST_UNIQUE_ID = "RequestUniqueId";
    // 打点
    public static final String MRN_REQUEST_CONVERT_TIME = "mrn_request_covert_time";
    public static final String MRN_REQUEST_INTERCEPTOR_TIME = "mrn_request_interceptor_time";
    public static final String MRN_REQUEST_NETWORK_ALL_TIME = "mrn_request_network_all_time";
    public static final String MRN_BIZ_MAKE_PARAM_TIME ="mrn_biz_make_param_time";
    public static final String MRN_REQUEST_RECEIVE_TIME = "mrn_request_receive_time";
    public static final String MRN_REQUEST_PARSE_RESPONSE_TIME = "mrn_request_parse_response_time";
    public static final String MRN_REQUEST_JS_RESPONSE_TIME = "mrn_request_js_response_time";
    public static final String MRN_REQUEST_IS_PREFETCH = "mrn_request_is_prefetch";
    public static final String MRN_REQUEST_BIZ_URL_NET_WORK = "mrn_request_biz_url_net_work";
}
