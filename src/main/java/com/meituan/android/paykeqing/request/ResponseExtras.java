package com.meituan.android.paykeqing.request;

/**
 * What a config answer says besides its body: the server's date, in milliseconds (0 when the
 * answer has none).
 */
public final class ResponseExtras {
    private final long serverDate;

    ResponseExtras(long serverDate) {
        this.serverDate = serverDate;
    }

    public long getServerDate() {
        return serverDate;
    }
}
