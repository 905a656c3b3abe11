package com.sankuai.waimai.irmo.render.monitor;

/**
 * A render error for the effect reporter: its code, the effect type and a message.
 */
public final class MonitorEvent {
    public final int code;
    public final int effect;
    public final String message;

    MonitorEvent(int code, int effect, String message) {
        this.code = code;
        this.effect = effect;
        this.message = message;
    }

    public static final class EventBuilder {
        private int code;
        private int effect;
        private String message;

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

        public MonitorEvent build() {
            return new MonitorEvent(code, effect, message);
        }
    }
}
