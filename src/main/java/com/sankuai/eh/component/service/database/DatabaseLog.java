package com.sankuai.eh.component.service.database;

/** The log tag of the EH storage. */
public final class DatabaseLog {
    public static final String TAG = "ehc_database";

    private DatabaseLog() {
    }
}
