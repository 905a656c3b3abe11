package com.dianping.sdk.pike.service;

/**
 * Carries Pike frames to the server and hands the server's frames back.
 */
public interface PikeTransport {

    interface Receiver {
        void onFrame(byte[] frame);
    }

    interface Factory {
        PikeTransport create();
    }

    void connect(Receiver receiver);

    void send(byte[] frame);

    void close();
}
