/*
 * Holds one shared default Gson instance, used to parse and serialize the persona decode configs.
 */
package com.sankuai.meituan.video.persona;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 手机型号设备数据管理工具的公用GSON
 */
public final class PersonaGson {
    public static Gson gson = new GsonBuilder().create();
}
