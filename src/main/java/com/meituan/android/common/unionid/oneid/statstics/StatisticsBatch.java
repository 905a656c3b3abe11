/*
 * Groups JSON records in one mutable list so they are reported together.
 */
package com.meituan.android.common.unionid.oneid.statstics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics records reported together.
 */
public class StatisticsBatch {
    public final List<JSONObject> items = new ArrayList<>();
}
