package com.meituan.mtmap.rendersdk;

/**
 * Receives the render engine's log records (plain ones and alarms): a severity and an event kind (as ordinals of the
 * enums below), a code and its name, and the message. The engine is not part of this build (see
 * MapRenderer's stand-in), so records come only from code that calls onAlarmRecord.
 */
public abstract class LogRecord {

    public enum EventSeverity {
        Debug, Info, Warning, Error
    }

    public enum Event {
        General, Style, Tile, Render, Network
    }

    /** A plain record, without a message. */
    public abstract void onRecord(int severity, int event, long code, String codeString);

    /** A record the engine raises as an alarm. */
    public abstract void onAlarmRecord(int severity, int event, long code, String codeString, String message);
}
