/*
 * Adapts a network-layer Response and its Request to the RawResponse interface. The constructor
 * converts the header list into Header objects once. As a side effect it hands the response's
 * full-link timing model to the FullLinkRegistry singleton. Status, URL and body are read from the
 * wrapped objects on demand, and the body streams from the in-memory result byte array.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import com.dianping.nvnetwork.NvNetworkHeader;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.ext.FullLinkRegistry;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class NvNetworkResponse implements RawResponse {
    /**
     * Stays null when the response has no header list or an empty one, so headers() can return
     * null; null entries in the list are skipped.
     */
    private ArrayList headers;
    private Request request;
    private Response response;

    @Override
    public final ResponseBody body() {
        return new ResponseBody() {

            @Override
            public final long contentLength() {
                long fromHeader = ResponseHeaderUtils.getContentLength(NvNetworkResponse.this.response.headers());
                // Prefers the header-derived length and falls back to the array length only when
                // that length is negative and a result array exists. For example, -1 from the
                // header with a 512-byte result gives 512, and with no result it stays -1.
                return fromHeader < 0 && NvNetworkResponse.this.response.result() != null ? NvNetworkResponse.this.response.result().length : fromHeader;
            }

            @Override
            public final InputStream source() {
                if (NvNetworkResponse.this.response.result() == null) {
                    // Each call wraps the array in a new stream, so the body can be read again,
                    // and a null result gives an empty stream rather than null.
                    return new ByteArrayInputStream(new byte[0]);
                }
                return new ByteArrayInputStream(NvNetworkResponse.this.response.result());
            }

            @Override
            public final String contentType() {
                return ResponseHeaderUtils.getHeaderValue(NvNetworkResponse.this.response.headers(), "Content-Type");
            }
        };
    }

    @Override
    public final int code() {
        return this.response.statusCode();
    }

    @Override
    public final List<Header> headers() {
        return this.headers;
    }

    @Override
    public final String reason() {
        return null;
    }

    @Override
    public final String url() {
        return this.request.url();
    }

    public NvNetworkResponse(Response response, Request request) {
        this.request = request;
        this.response = response;
        List<NvNetworkHeader> nvKNVHeaders = response.getHeaderList();
        if (nvKNVHeaders != null && nvKNVHeaders.size() > 0) {
            this.headers = new ArrayList<>(nvKNVHeaders.size());
            for (NvNetworkHeader nvKNVHeader : nvKNVHeaders) {
                if (nvKNVHeader != null) {
                    this.headers.add(new Header(nvKNVHeader.getName(), nvKNVHeader.getValue()));
                }
            }
        }
        FullLinkRegistry fullLinkRegistry = FullLinkRegistry.getInstance();
        FullLinkIntervalModel model = response.getFullLinkIntervalModel();
        // Each new response overwrites whatever interval the registry held, and nothing is
        // published when either the registry or the model is missing.
        if (fullLinkRegistry != null && model != null) {
            fullLinkRegistry.setFullLinkInterval(new FullLinkIntervalAdapter(model));
        }
    }
}
