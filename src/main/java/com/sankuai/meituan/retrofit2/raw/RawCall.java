package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * One request run by a call factory's transport.
 */
public interface RawCall {

    Request request();

    RawResponse execute() throws IOException;

    void cancel();

    interface Factory {
        RawCall get(Request request);
    }

    /** A factory that runs calls either over the Shark tunnel service or straight over HTTP. */
    interface SwitchableFactory extends Factory {
        /** true: the tunnel service; false: plain HTTP; null keeps the current choice. */
        void useShark(Boolean enable);
    }
}
