/*
 * Base for container plugins that carry a typed config object, either parsed from JSON or passed
 * in directly. Until a subclass overrides them, the stage list, priority and tag are null, -1 and
 * null.
 */
package com.meituan.android.mrn.containerplugin.plugincore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BasePlugin<T> implements IContainerPlugin {
    protected T config;

    @Override
    public void initConfig(JsonElement json) {
        // The config class is read from the type argument of the direct superclass, so a subclass
        // must itself extend BasePlugin<SomeClass>. For example, MinVersionPlugin yields
        // MinVersionPlugin.Config, while a deeper subclass or a parameterized argument makes the
        // casts fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        //noinspection unchecked
        config = new Gson().fromJson(json, (Class<T>) type);
    }

    public void initConfig(T config) {
        this.config = config;
    }

    public abstract String getName();

    @Override
    public List<String> getStages() {
        return null;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public String getTag() {
        return null;
    }
}
