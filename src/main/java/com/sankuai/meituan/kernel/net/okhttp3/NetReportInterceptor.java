/*
 * Times each request and reports failures through NetReporter.pv4. Requests that throw are
 * reported with the error code from JarvisReporter.errorCode, then the exception is rethrown.
 * Responses for which JarvisReporter.responseCode gives a negative code are also reported. Normal
 * responses pass through without a report. Paths that InterceptorUtils.shouldSkip accepts bypass
 * all of this.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.dianping.codelog.CodeLog;
import com.sankuai.meituan.kernel.net.report.NetReporter;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class NetReportInterceptor implements Interceptor {

    /**
     * Fetched lazily on the first intercept, so creating the interceptor does not touch the
     * NetReporter singleton.
     */
    private com.sankuai.meituan.kernel.net.report.NetReporter reporter;

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        if (reporter == null) {
            reporter = NetReporter.getInstance();
        }

        // The report key is the host joined directly to the path, with no scheme, port or query,
        // so requests that differ only in query string share one key.
        final String path = request.url().url().getHost() + request.url().url().getPath();

        if (InterceptorUtils.shouldSkip(path)) {
            return chain.proceed(request);
        }

        final String scheme = request.url().url().getProtocol();
        final int schemeType = NetLogger.getProtocolType(scheme);

        // pageId, cat and index stay zero in every report from this interceptor.
        int pageId = 0;
        final long cat = 0;
        int index = 0;
        long startTime = System.currentTimeMillis();
        // Estimated upload size is body length plus header size plus URL bytes, cast to int. For
        // example, a 100-byte body, 50 bytes of headers and a 40-byte URL give 190.
        int sendSize = (int) ((request.body() == null ? 0 : request.body().contentLength()) + NetLogger.getHeadersSize(request.headers()) + request.url().toString().getBytes().length);
        Response response;

        JSONObject errorJson = new JSONObject();

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            StringWriter errorsWriter = new StringWriter();
            // Captures the full stack trace as text so it can be appended to the logged message
            // after the URL and error code.
            e.printStackTrace(new PrintWriter(errorsWriter));
            int errorType = JarvisReporter.errorCode(e);
            String errorMsg = "url:" + request.url().toString() + ",code:" + errorType + errorsWriter.toString();
            CodeLog.error(e.getClass(), errorMsg);
            String refreshing = com.sankuai.meituan.common.net.HostIpProvider.getInstance().getIp(request.url().host());
            InterceptorUtils.initJson(errorJson);
            InterceptorUtils.fillError(errorJson, errorType, null, request, null);
            reporter.pv4(
                    cat,
                    path,
                    pageId,
                    schemeType,
                    errorType,
                    sendSize,
                    index,
                    (int) (System.currentTimeMillis() - startTime),
                    refreshing,
                    errorJson.toString());
            // Rethrown after reporting so the caller still sees the original failure.
            throw e;
        }

        // Measures only until chain.proceed returned, not the time to read the body.
        final int connectTimeCost = (int) (System.currentTimeMillis() - startTime);

        final int responseCode = JarvisReporter.responseCode(response);

        // Non-negative codes are not reported here, and index is reset before the report.
        if (responseCode < 0) {
            // 请求成功，但有异常信息，单独上报
            index = 0;
            String refreshing = com.sankuai.meituan.common.net.HostIpProvider.getInstance().getIp(request.url().host());
            InterceptorUtils.initJson(errorJson);
            InterceptorUtils.fillError(errorJson, responseCode, null, request, null);
            reporter.pv4(cat, path, pageId, schemeType, responseCode, sendSize, index, connectTimeCost, refreshing, errorJson.toString());
        }

        return response;
    }
}
