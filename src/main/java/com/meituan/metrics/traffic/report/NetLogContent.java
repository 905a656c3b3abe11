/*
 * Holds the env, tags and details of one network log entry, set through Builder, and serializes
 * them as one JSON object with the keys "env", "tags" and "details".
 */
package com.meituan.metrics.traffic.report;

import org.json.JSONObject;

/**
 * One line of the network log file: environment, tags and details as JSON.
 */
public final class NetLogContent {
    final JSONObject env;
    final Object tags;
    final Object details;

    NetLogContent(Builder b) {
        this.env = b.env;
        this.tags = b.tags;
        this.details = b.details;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // org.json drops a key put with a null value, so unset parts are left out; an exception
        // from put is swallowed and the JSON built so far is returned.
        try {
            json.put("env", env);
            json.put("tags", tags);
            json.put("details", details);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static final class Builder {
        JSONObject env;
        Object tags;
        Object details;

        public Builder env(JSONObject env) {
            this.env = env;
            return this;
        }

        public Builder tags(Object tags) {
            this.tags = tags;
            return this;
        }

        public Builder details(Object details) {
            this.details = details;
            return this;
        }

        public NetLogContent build() {
            return new NetLogContent(this);
        }
    }
}
