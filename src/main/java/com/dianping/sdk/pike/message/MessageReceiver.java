package com.dianping.sdk.pike.message;

import java.util.List;

/**
 * Hears the messages pushed to a client, in batches.
 */
public interface MessageReceiver {
    void onMessageReceived(List<ReceivedMessage> messages);
}
