/*
 * Immutable answer assembled by Builder. It holds the headers twice: as a name-to-value map and as
 * an ordered list of NvNetworkHeader. Each builder setter keeps the two in step: headers() drops
 * the list, headerList() rebuilds the map, and build() derives a list from the map when none was
 * set. isSuccess needs both no error and a 2xx status.
 */
package com.dianping.nvnetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The answer of the nvnetwork service: the HTTP status (negative for a local failure), headers,
 * the body bytes and, on failure, the error.
 */
public final class Response {
    private final int statusCode;
    private final HashMap<String, String> headers;
    private final List<NvNetworkHeader> headerList;
    private final byte[] result;
    private final Object error;
    private final FullLinkIntervalModel fullLinkIntervalModel;

    Response(Builder builder) {
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.headerList = builder.headerList;
        this.result = builder.result;
        this.error = builder.error;
        this.fullLinkIntervalModel = builder.fullLinkIntervalModel;
    }

    public final int statusCode() {
        return statusCode;
    }

    public final HashMap<String, String> headers() {
        return headers;
    }

    public final List<NvNetworkHeader> getHeaderList() {
        return headerList;
    }

    public final byte[] result() {
        return result;
    }

    public final Object error() {
        return error;
    }

    /** A 2xx status with no error. */
    public final boolean isSuccess() {
        // Integer division maps 200 through 299 to 2. A local failure code such as -1 gives 0, and
        // 300 gives 3, so neither counts as success.
        return error == null && statusCode / 100 == 2;
    }

    public final FullLinkIntervalModel getFullLinkIntervalModel() {
        return fullLinkIntervalModel;
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        int statusCode;
        HashMap<String, String> headers = new HashMap<>();
        List<NvNetworkHeader> headerList;
        byte[] result;
        Object error;
        FullLinkIntervalModel fullLinkIntervalModel;

        public Builder() {
        }

        Builder(Response response) {
            this.statusCode = response.statusCode;
            // Unlike Request.Builder, this copy shares the header map and list objects with the
            // source response.
            this.headers = response.headers;
            this.headerList = response.headerList;
            this.result = response.result;
            this.error = response.error;
            this.fullLinkIntervalModel = response.fullLinkIntervalModel;
        }

        public final Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public final Builder headers(HashMap<String, String> headers) {
            this.headers = headers;
            // Cleared so that build() derives the list from this new map instead of keeping a list
            // that no longer matches it.
            this.headerList = null;
            return this;
        }

        /** Keeps each header line in order; headers() keeps the last value of each name. */
        public final Builder headerList(List<NvNetworkHeader> list) {
            this.headerList = list;
            // A null list leaves the current map untouched, and build() then derives a fresh list
            // from that map.
            if (list != null) {
                HashMap<String, String> map = new HashMap<>();
                for (NvNetworkHeader header : list) {
                    map.put(header.getName(), header.getValue());
                }
                this.headers = map;
            }
            return this;
        }

        public final Builder result(byte[] result) {
            this.result = result;
            return this;
        }

        public final Builder error(Object error) {
            this.error = error;
            return this;
        }

        public final Builder fullLinkIntervalModel(FullLinkIntervalModel model) {
            this.fullLinkIntervalModel = model;
            return this;
        }

        public final Response build() {
            // Runs only when no list was given. The list follows HashMap iteration order, not the
            // order the headers arrived in. If the map is null too, the list stays null.
            if (headerList == null && headers != null) {
                headerList = new ArrayList<>();
                for (java.util.Map.Entry<String, String> entry : headers.entrySet()) {
                    headerList.add(new NvNetworkHeader(entry.getKey(), entry.getValue()));
                }
            }
            return new Response(this);
        }
    }
}
