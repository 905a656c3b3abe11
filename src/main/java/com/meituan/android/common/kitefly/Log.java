package com.meituan.android.common.kitefly;

import java.util.HashMap;
import java.util.Map;

/**
 * One monitoring record: a tag, a numeric value, a free text (details), optional fields and the
 * channel it is reported to. Built with {@link Builder}; the SDK adds the environment (envMaps)
 * and its own flags (innerProperty) when the record is taken in.
 */
public class Log {
    /** Row id in kitefly.db, 0 while the record is only in memory. */
    public long id;
    public String tag;
    public Double value;
    public String details;
    public String raw;
    public String reportChannel;
    public String token;
    public long ts;
    public Map<String, Object> option;
    public Map<String, Object> envMaps;
    public InnerProperty innerProperty = new InnerProperty();

    /** The SDK's own flags of a record. */
    public static final class InnerProperty {
        public boolean mainProcess = true;
        public Boolean enableFlag = Boolean.TRUE;
        public Boolean reportFlag = Boolean.TRUE;
        public Boolean samplingFlag = Boolean.FALSE;
        public boolean generalChannel;
        public boolean newLog;
        public boolean lv4Local;
        public boolean realtime;
    }

    public Log() {
    }

    Log(Builder builder) {
        this.tag = builder.tag;
        this.value = builder.value;
        this.details = builder.details;
        this.raw = builder.raw;
        this.reportChannel = builder.reportChannel;
        this.token = builder.token;
        this.ts = builder.ts > 0 ? builder.ts : System.currentTimeMillis();
        this.option = builder.option == null ? new HashMap<>() : new HashMap<>(builder.option);
        this.innerProperty.generalChannel = builder.generalChannel;
        this.innerProperty.newLog = builder.newLog;
        this.innerProperty.lv4Local = builder.lv4Local;
        this.innerProperty.samplingFlag = builder.sampling;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    @Override
    public String toString() {
        return "Log{tag=" + tag + ", value=" + value + ", details=" + details + ", channel=" + reportChannel
                + ", option=" + option + "}";
    }

    public static class Builder {
        String tag;
        Double value;
        String details;
        String raw;
        String reportChannel;
        String token;
        long ts;
        Map<String, Object> option;
        boolean generalChannel;
        boolean newLog;
        boolean lv4Local;
        Boolean sampling = Boolean.FALSE;

        /** The record's free text. */
        public Builder(String details) {
            this.details = details;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder value(double value) {
            this.value = value;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder raw(String raw) {
            this.raw = raw;
            return this;
        }

        public Builder optional(Map<String, ?> option) {
            if (option != null) {
                if (this.option == null) this.option = new HashMap<>();
                this.option.putAll(option);
            }
            return this;
        }

        public Builder reportChannel(String channel) {
            this.reportChannel = channel;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder ts(long ts) {
            this.ts = ts;
            return this;
        }

        /** Reported through the general channel. */
        public Builder generalChannelStatus(boolean general) {
            this.generalChannel = general;
            return this;
        }

        /** Reported in the new log format. */
        public Builder newLogStatus(boolean newLog) {
            this.newLog = newLog;
            return this;
        }

        /** Also kept in the local (level 4) log. */
        public Builder lv4LocalStatus(boolean local) {
            this.lv4Local = local;
            return this;
        }

        public Builder sampling(boolean sampling) {
            this.sampling = sampling;
            return this;
        }

        public Log build() {
            return new Log(this);
        }
    }
}
