package com.sankuai.waimai.irmo.render.monitor;

/**
 * A render error for the effect reporter: its code, the effect type and a message.
 */
public final class MonitorEvent {
    public final int code;
    public final int effect;
    public final String message;
    /** A named event of the canvas runtime: its type, name and JSON payload. */
    public final int type;
    public final String name;
    public final String payload;

    MonitorEvent(int code, int effect, String message, int type, String name, String payload) {
        this.code = code;
        this.effect = effect;
        this.message = message;
        this.type = type;
        this.name = name;
        this.payload = payload;
    }

    public static final class EventBuilder {
        private int code;
        private int effect;
        private String message;
        private int type;
        private String name;
        private String payload;

        public EventBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public EventBuilder setEffect(int effect) {
            this.effect = effect;
            return this;
        }

        public EventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public EventBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public EventBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /** True when the event has a name to be reported under. */
        public boolean check() {
            return name != null && !name.isEmpty();
        }

        public MonitorEvent build() {
            return new MonitorEvent(code, effect, message, type, name, payload);
        }
    }
}
