/*
 * Routes OkHttp requests through Cronet when the engine is ready and the API is allow-listed and
 * not block-listed; other requests go down the OkHttp chain. For Cronet it may add a QUIC header
 * or upgrade http to https, and copies method, headers and body into a CronetRequestBuilder before
 * executing it. Some GET errors get one retry, recorded in RetryInfo. The result becomes an OkHttp
 * Response, and metrics are reported in finally.
 */
package com.meituan.cronet.okhttp;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.meituan.cronet.CronetEngineManager;
import com.meituan.cronet.config.CronetManager;
import com.meituan.cronet.report.CronetMetricsReporter;
import com.meituan.cronet.report.RetryInfo;
import com.meituan.cronet.request.CronetRequestBuilder;
import com.meituan.cronet.request.CronetResponse;
import com.meituan.cronet.util.CronetRequestUtils;

import java.io.FileNotFoundException;
import java.util.UUID;

import lombok.SneakyThrows;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.chromium.meituan.net.l;

public final class CronetInterceptor implements Interceptor {

    @Override
    @SneakyThrows
    public final Response intercept(Chain chain) {
        long sTime = System.currentTimeMillis();
        Request request = chain.request();
        boolean ignoreCache = false;
        // The streaming marker header is stripped before routing, so it reaches neither transport;
        // only the exact value "true" sets ignoreCache, which later makes execute receive false.
        if(CronetManager.isStreamingResponse()) {
            String metircs = request.header("MT_STREAMING_RESPONSE");
            if(null != metircs){
                request = request.newBuilder().removeHeader("MT_STREAMING_RESPONSE").build();
                ignoreCache = metircs.equals("true");
            }
        }
        HttpUrl httpUrl = request.url();

        if (httpUrl == null || httpUrl.url() == null) {
            return chain.proceed(request);
        }
        String urlStr = httpUrl.url().toString();
        // Engine and config state are read once up front, so the final report describes the state
        // this request was routed with.
        int jrStatus = CronetManager.getInitStateValue();
        boolean cronetReady = CronetEngineManager.getInstance().isReady();
        int quicStatus = CronetManager.getQuicAbFlag();
        // apiName is host plus path, with no scheme or query: host.test and /v1/items give
        // host.test/v1/items; it keys the allow, block and force-https lists.
        String apiName = httpUrl.url().getHost() + httpUrl.url().getPath();

        // 判断走不走cronet
        boolean useCronet = false;
        // An engine that is not ready always sends the request to OkHttp, and the block list wins
        // over the allow list.
        if (cronetReady) {
            useCronet = CronetManager.isInApiWhiteList(apiName);
            //黑名单
            if (CronetManager.isInApiBlackList(apiName)) {
                useCronet = false;
            }
        }
        // 不使用cronet直接返回
        if (!useCronet) {
            try {
                return chain.proceed(request);
            } finally {
                CronetMetricsReporter.reportOkHttpRequest(sTime, request, urlStr, jrStatus, cronetReady);
            }
        }

        // 判断是否使用quic
        int dolpnetStatus = SharkMonitor.getInstance().getDolpnetState().getValue();

        // The three branches are exclusive: the https rewrite only happens when neither QUIC check
        // matches.
        if (CronetRequestUtils.shouldUseQuic(httpUrl, quicStatus, dolpnetStatus)) {
            request = CronetRequestUtils.addQuicHeader(request, null);
        } else if (CronetRequestUtils.shouldUseQuicDomain(httpUrl, quicStatus, dolpnetStatus)) {
            String domainValue = CronetManager.getQuicDomainValue(httpUrl.host());
            request = CronetRequestUtils.addQuicHeader(request, domainValue);
        } else if (CronetManager.isForceHttpsApi(apiName) && "http".equals(httpUrl.scheme())) {
            //强制https的接口由http转为https
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            urlBuilder.scheme("https");
            request = request.newBuilder().url(urlBuilder.build()).build();
        }

        // urlStr was captured before any https rewrite, so the tag and the reported URL keep the
        // original form.
        CronetEngineManager.getInstance().setTag(urlStr);

        RetryInfo retryInfo = new RetryInfo();

        // One trace ID, from the __reqTraceID query parameter or a fresh UUID, is reused for the
        // retry so both attempts share it.
        String mtCronetRequestReqTraceID = httpUrl.queryParameter("__reqTraceID");
        if(TextUtils.isEmpty(mtCronetRequestReqTraceID)){
            mtCronetRequestReqTraceID = UUID.randomUUID().toString();
        }
        CronetResponse response = null;
        try {
            CronetRequestBuilder requestBuilder = new CronetRequestBuilder(request.url().url(), mtCronetRequestReqTraceID);
            requestBuilder
                    .setMethod(request.method());
            CronetRequestUtils.copyHeaders(requestBuilder, request.headers());
            if (null != request.body()) {
                CronetRequestUtils.copyBody(requestBuilder, request.headers(), request.body());
            }
            response = requestBuilder
                    .execute(!ignoreCache);

            if (response.getException() != null) {
                long cTime = System.currentTimeMillis() - sTime;
                // Only an exception of type l gives the errorCode, through a(), that the retry
                // rules check; any other exception is rethrown unless it is a
                // FileNotFoundException, which still yields a response.
                if (response.getException() instanceof l) {
                    l exp = (l) response.getException();
                    int errorCode = exp.a();

                    // Retries are limited to GET and to elapsed times and codes that
                    // shouldRetryWithinLimit accepts; at most one retry is made.
                    if ("GET".equalsIgnoreCase(request.method()) && CronetManager.shouldRetryWithinLimit(cTime, errorCode)) {
                        String scheme = request.url().scheme();
                        // The strategy is a bit sum: 1 for https-to-http fallback, 2 for change
                        // host and 4 for delay. An https request whose code is both a fallback and
                        // a delay code gets 5, waits delayTimes ms, then retries over http.
                        int strategry = 0;
                        int delayTimes = 0;

                        if ("https".equalsIgnoreCase(scheme) && CronetManager.isFallbackRetryCode(errorCode)) {
                            strategry += 1; // Fallback Retry
                            scheme = "http";
                        }

                        if (CronetManager.isChangeHostRetryCode(errorCode)) {
                            strategry += 2; // Change Host Retry
                        }

                        if (CronetManager.hasDelayRetryCode(errorCode)) {
                            strategry += 4; // Delay Retry
                            delayTimes = CronetManager.getDelayRetryCodeTime(errorCode);
                        }

                        if (strategry > 0) {
                            if (delayTimes > 0) {
                                try {
                                    // An interrupt during the wait abandons the retry and throws
                                    // the first error.
                                    Thread.sleep(delayTimes);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                    throw exp;
                                }
                            }
                            retryInfo.setRetryStrategy(strategry);
                            retryInfo.addTimePeriods(cTime, (long) delayTimes);
                            retryInfo.setFirstErrorCode(errorCode);
                            CronetEngineManager.getInstance().setTag(request.url().url().toString());
                            CronetEngineManager.getInstance().setReport(retryInfo);
                            // scheme is "http" only when the fallback bit was set; otherwise it is
                            // the request's current scheme.
                            request = CronetRequestUtils.replaceScheme(request, scheme);
                            CronetRequestBuilder requestBuilder1 = new CronetRequestBuilder(request.url().url(), mtCronetRequestReqTraceID);
                            requestBuilder1
                                    .setMethod(request.method());
                            CronetRequestUtils.copyHeaders(requestBuilder1, request.headers());
                            if (null != request.body()) {
                                CronetRequestUtils.copyBody(requestBuilder1, request.headers(), request.body());
                            }
                            response = requestBuilder1
                                    .execute(!ignoreCache);

                            // FileNotFoundException 时仍由 cronet 的结果构造响应
                            if (response.getException() != null && !(response.getException() instanceof FileNotFoundException)) {
                                throw response.getException();
                            }
                        } else {
                            throw exp;
                        }
                    } else {
                        throw exp;
                    }
                } else if (!(response.getException() instanceof FileNotFoundException)) {
                    throw response.getException();
                }
            }

            Response okhttpResp = CronetRequestUtils.toOkHttpResponse(response, request);

            // The size header is added only for a positive response size.
            if (response.getResponseSize() > 0) {
                okhttpResp = okhttpResp.newBuilder().addHeader("nt_response_size", "" + response.getResponseSize()).build();
            }

            CronetMetricsReporter.verifyRequest(request, response);

            return okhttpResp;
        }finally {
            // response is still null here if building or executing threw, and retryInfo is passed
            // as created when no retry happened.
            CronetMetricsReporter.reportInterceptorMetrics(sTime, response, urlStr, retryInfo, jrStatus, quicStatus, dolpnetStatus, ignoreCache);
        }
    }
}
