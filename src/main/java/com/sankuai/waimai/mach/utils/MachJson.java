package com.sankuai.waimai.mach.utils;

import com.google.gson.Gson;

/**
 * The Gson instance Mach writes its JSON with.
 */
public final class MachJson {

    private static final MachJson INSTANCE = new MachJson();
    private final Gson gson = new Gson();

    public static MachJson getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
