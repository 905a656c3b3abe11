package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.neohybrid.protocol.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The config of one plugin of a page, named by its plugin_name and filled from the plugin's JSON
 * entry through its {@link Bean} fields.
 */
public abstract class BasePluginConfig implements Parcelable {

    private static final Gson GSON = new Gson();

    private String pluginName;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * Fills every {@link Bean} field from the JSON; fields whose keys are absent keep their
     * defaults.
     */
    public void applyJson(final JsonObject json) {
        if (json == null) {
            return;
        }
        if (json.has("plugin_name") && json.get("plugin_name").isJsonPrimitive()) {
            pluginName = json.get("plugin_name").getAsString();
        }
        ReflectUtils.forEachField(this, BasePluginConfig.class, new ReflectUtils.FieldHandler() {
            @Override
            public Field handle(Object obj, Field field) {
                return applyJsonField(BasePluginConfig.this, json, obj, field);
            }
        });
    }

    /**
     * Sets one field of target from the JSON when it carries a {@link Bean} whose key is present.
     * A value that does not fit the field's type leaves the field unchanged.
     */
    public static Field applyJsonField(BasePluginConfig target, JsonObject json, Object obj, Field field) {
        Bean bean = field.getAnnotation(Bean.class);
        if (bean == null || Modifier.isStatic(field.getModifiers())) {
            return field;
        }
        for (String key : bean.value()) {
            if (!json.has(key) || json.get(key).isJsonNull()) {
                continue;
            }
            JsonElement element = json.get(key);
            try {
                field.setAccessible(true);
                Class<?> type = field.getType();
                if ((type == boolean.class || type == Boolean.class) && bean.defNumBool() != -1
                        && element.isJsonPrimitive() && !((JsonPrimitive) element).isBoolean()) {
                    String text = element.getAsString();
                    field.set(target, !"0".equals(text) && !"false".equalsIgnoreCase(text));
                } else if (type == String.class && !element.isJsonPrimitive()) {
                    field.set(target, element.toString());
                } else {
                    field.set(target, GSON.fromJson(element, field.getGenericType()));
                }
            } catch (RuntimeException | IllegalAccessException e) {
                // A value of the wrong shape keeps the default.
            }
            break;
        }
        return field;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
