/*
 * Gson type token that lets attach parse report params as HashMap<String, Object>.
 */
package com.meituan.android.neohybrid.kernel.recce;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class ReportParamsType extends TypeToken<HashMap<String, Object>> {

}
