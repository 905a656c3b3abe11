/*
 * Pike messages delivered to a client, each carrying a business id, a message id and content.
 */
package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages a Pike client received.
 */
@MsiSupport
public class PikeMessageResponse {
    /**
     * Initialized empty, so the list is non-null until reassigned.
     */
    public List<Message> messageList = new ArrayList<>();

    /**
     * One message.
     */
    @MsiSupport
    public static class Message {
        public String bizId;
        public String messageId;
        public String content;
    }
}
