package com.meituan.android.pay.base.config;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.pay.base.utils.observable.ObservableHub;
import com.meituan.android.pay.base.utils.proxy.ProxyUtils;
import com.meituan.android.paybase.utils.PayMapFactory;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.interfaces.Environment;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Type;
import java.util.Map;

public final class ConfigRegistry
{

    private static boolean loaded;

    public ConfigRegistry()
    {
    }

    /**
     * Re-registers every Horn binder created so far, each with the type, target and params it last
     * registered with.
     */
    public static synchronized <T> void clearCache()
    {
        HornConfigBinder.refreshAll();
    }

    /**
     * Returns the value that loadConfigs published under componentClass, unchanged by the identity
     * transform.
     */
    public static synchronized <T> T getComponent(Class<T> componentClass)
    {
        // The first lookup loads the registered configs, so a component is there for whoever
        // asks first, whether or not a pay init ran before.
        if (!loaded)
        {
            loadConfigs();
        }
        return (T) ObservableHub.forObject(ConfigRegistry.class).forClass(componentClass).get(IdentityTransform.getInstance());
    }

    /**
     * Parameters attached to every Horn registration made through bind. A new map is built on each
     * call.
     */
    public static Map<String, Object> getCommonParams()
    {
        PayMapFactory.MapBuilder2<Object> mapbuilder2 = PayMapFactory.newBuilder();
        // The user, city and channel of the app's shared environment (as PayConfig reads them).
        Environment environment = Mark.environment();
        Long cityId = environment.cityId();
        mapbuilder2.put("pay_sdk_version", "13.1.5");
        mapbuilder2.put("user_id", environment.userId());
        mapbuilder2.put("city_id", cityId == null ? "" : String.valueOf(cityId));
        mapbuilder2.put("channel", environment.buildChannel());
        return mapbuilder2.getParams();
    }

    /**
     * Publishes each discovered Config's value under its first type argument. For Horn-backed
     * configs, it then binds the config's key, using the second type argument as the type payloads
     * are parsed into.
     */
    public static synchronized void loadConfigs()
    {
        loaded = true;
        for (Config config : ServiceLoader.loadServices(Config.class, null))
        {
            boolean isHornConfig = config instanceof HornConfig;
            Type[] types;
            if (isHornConfig)
            {
                types = ProxyUtils.GenericTypes.findTypeArgumentsOf(config, HornConfig.class);
            } else
            if (config != null)
            {
                types = ProxyUtils.GenericTypes.findTypeArgumentsOf(config, Config.class);
            } else
            {
                types = null;
            }
            boolean registered = false;
            // For a HornConfig these are T and R. R is the type Horn payloads are parsed into.
            Type type = (Type) CodeLogUtils.elementAt(types, 0);
            Type valueType = (Type) CodeLogUtils.elementAt(types, 1);
            Object value;
            if (config != null)
            {
                value = config.getValue();
            } else
            {
                value = null;
            }
            // The first type argument is the component class the value is published under
            if ((type instanceof Class) && value != null)
            {
                Class componentClass = (Class) type;
                // This takes the same lock as getComponent, so publishing and reading never
                // interleave.
                synchronized (ConfigRegistry.class)
                {
                    ObservableHub.forObject(ConfigRegistry.class).forClass(componentClass).set(value);
                    registered = true;
                }
            }
            // Only a config whose value was published gets a Horn binding. A null value or a
            // non-class first type argument skips both steps.
            if (registered && isHornConfig)
            {
                HornConfig hornConfig = (HornConfig) config;
                HornConfigBinder.getOrCreate(hornConfig.getKey()).bind(valueType, hornConfig);
            }
        }
    }
}
