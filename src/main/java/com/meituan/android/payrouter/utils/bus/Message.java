/*
 * Carries a channel key and a Parcelable payload through the route message bus, and through the
 * Bundle that ChannelMessageBus saves. The parcel holds the trace string first and the content
 * second, and CREATOR reads them back in that same order.
 */
package com.meituan.android.payrouter.utils.bus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message on one channel (a route's trace, or a bus key) of the route message bus.
 */
public final class Message implements Parcelable {
    private final String trace;
    private final Parcelable content;

    private Message(String trace, Parcelable content) {
        this.trace = trace;
        this.content = content;
    }

    public static Message make(String trace, Parcelable content) {
        return new Message(trace, content);
    }

    public String trace() {
        return trace;
    }

    public Parcelable getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the string before the parcelable, so these two writes must stay
        // in this order, or each field would be read from the other's data.
        dest.writeString(trace);
        dest.writeParcelable(content, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            // The content's class is resolved through the loader that loaded Message, the same
            // loader ChannelMessageBus.restore sets on the Bundle.
            return new Message(in.readString(), in.readParcelable(Message.class.getClassLoader()));
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
