package com.meituan.android.mss.net.error;

/**
 * An upload failure: either a client-side {@link #info} or a server {@link #response}.
 */
public class MssError extends Exception {

    public final MssErrorInfo info;
    public final MssErrorResponse response;

    public MssError(MssErrorInfo info, MssErrorResponse response) {
        super(info != null ? info.getMessage() : response != null ? response.getMessage() : null, info);
        this.info = info;
        this.response = response;
    }

    @Override
    public String toString() {
        return "MssError{info=" + info + ", response=" + response + "}";
    }
}
