package com.dianping.nvnetwork.http.impl;

/**
 * The HTTP service's progress event: how far (current of total bytes) the request with this id
 * has come.
 */
public final class RxDefaultHttpService {

    private RxDefaultHttpService() {
    }

    public static final class ProgressInfo {
        private final String reqId;
        private final int total;
        private final int current;

        public ProgressInfo(String reqId, int total, int current) {
            this.reqId = reqId;
            this.total = total;
            this.current = current;
        }

        public String getReqId() {
            return reqId;
        }

        public int getTotal() {
            return total;
        }

        public int getCurrent() {
            return current;
        }
    }
}
