package com.dianping.apimodel;

import com.dianping.apache.http.Header;
import com.dianping.apache.http.message.BasicHeader;
import com.dianping.mapi.msi.utils.RequestSigner;
import com.dianping.nvnetwork.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Request helpers of generated MApi endpoints: signing, and the header that asks the server for
 * fabricated (test) data.
 */
public final class ApiModelHelper {

    private ApiModelHelper() {
    }

    public static void signRequest(Request request) {
        RequestSigner.sign(request);
    }

    public static List<Header> fabricateHeaders() {
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("M-Fabricate", "1"));
        return headers;
    }
}
