/*
 * Sets up the MSI global environment at startup. `init` first registers an `MsiProvider` for user
 * and app identity. It then configures networking and sets the intent-action config, the city,
 * location and personalization providers, and the cat app id. Last, it starts the KNB event
 * adapter and video support, and logs how long all of this took. `initNetwork` builds one
 * `INetDataSource` that reads averages from `SharkMonitor`. It shares that source, together with
 * the `RawCall.Factory` taken from `Singletons`, with both `MSICallFactory` and
 * `NetConfigManager`, so both report the same figures. `MTIntentActionConfig` supplies the fixed
 * scheme, host, path and query key for inner intents.
 */
package com.meituan.msi.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.msi.knb.event.KNBEventAdapter;
import com.meituan.android.msi_video.VideoInit;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.android.singleton.Singletons;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.network.INetDataSource;
import com.meituan.msi.api.setting.IPersonalizationInfoProvider;
import com.meituan.msi.api.setting.PersonalizationData;
import com.meituan.msi.cityinfo.MsiCityProviderImpl;
import com.meituan.msi.defaultcontext.InnerIntentActionConfig;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.provider.MsiProvider;
import com.meituan.msi.util.MSICallFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.kernel.net.msi.config.NetConfig;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;
import com.sankuai.meituan.kernel.net.msi.NetMonitor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own; each call to init calls every `ApiPortalGlobalEnv` setter again with
 * new objects.
 */
public class MSIAsyncInitModule implements MsiModuleInit {

    @Override
    public void init(final Context app) {
        ApiLog.loganLogic("msi_init start ");
        // Start time for the cost line logged at the end of init.
        long start = System.currentTimeMillis();
        // The provider's methods are answered lazily, each time MSI asks, so none of the lookups
        // below run during init itself.
        ApiPortalGlobalEnv.initApp(app, new MsiProvider() {
            @Override
            public String getUserId() {
                // `UserCenter` is queried on every call, so the id follows the current login. A
                // null user gives "" rather than null, and a user with id 42 gives "42".
                final User user = UserCenter.getInstance(app).getUser();
                return user != null ? user.id + "" : "";
            }

            @Override
            public String getUUID() {
                //请替换为真实的uuid调用
                return TextUtils.isEmpty("") ?
                        "" : "";
            }

            @Override
            public String getAppID() {
                return "10";
            }

            @Override
            public String getAppCode() {
                return "group";
            }

            @Override
            public String getChannel() {
                return null;
            }

            @Override
            public boolean isDebugMode() {
                // MSI是否为调试模式 控制MSI调试日志输出
                return "meituaninternaltest".equals(null);
            }
        });

        // Network factory and monitor are configured before the other providers; see
        // `initNetwork`.
        initNetwork();
        ApiPortalGlobalEnv.setIntentActionConfig(new MTIntentActionConfig());
        ApiPortalGlobalEnv.setMsiCityProvider(new MsiCityProviderImpl());
        ApiPortalGlobalEnv.setMsiLocationLoaderProvider(new MsiLocationLoaderProvider() {
            @Override
            public @Nullable
            IMsiLocationLoader create(Activity activity, @NonNull LocationLoaderConfig config) {
                // A fresh loader per create call, bound to the calling activity and config before
                // it is returned.
                MSILocationLoader locationLoader = new MSILocationLoader();
                locationLoader.initMtLocationLoader(activity, config);
                return locationLoader;
            }
        });
        ApiPortalGlobalEnv.setPersonalizationInfoProvider(new IPersonalizationInfoProvider() {
            @Override
            public PersonalizationData getPersonalizationData() {
                PersonalizationData personalizationData = null;
                try {
                    // Storage is opened with `NamedThreadFactory`'s context, not the `app` passed
                    // to init. A null center means no personalization data.
                    CIPStorageCenter center = CIPStorageCenter.instance(NamedThreadFactory.getContext(), "mtplatform_group");
                    if (center == null) {
                        return null;
                    }
                    // An absent key falls back to "", which is treated as no data, so the provider
                    // returns null.
                    String string = center.getString("mtPtLawSettings", "");
                    if (TextUtils.isEmpty(string)) {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(string);
                    // Missing switches default to true. For example, {"adSwitch":false} yields
                    // content on and ads off.
                    boolean contentSwitch = jsonObject.optBoolean("contentSwitch", true);
                    boolean adSwitch = jsonObject.optBoolean("adSwitch", true);
                    personalizationData = new PersonalizationData(contentSwitch, adSwitch);
                } catch (JSONException e) {
                    ApiLog.loganLogic("MSIPersonalizationInfo: " + e.getMessage());
                }

                return personalizationData;
            }
        });
        // Same value that `getAppID` returns as a string, given here as an int.
        ApiPortalGlobalEnv.setCatAppId(10);
        KNBEventAdapter.getInstance().init();
        // 环句判断 测试环境打开日志
        if ("meituaninternaltest".equals(null)) {
            ApiPortalGlobalEnv.setDebug(true);
        }

        // Video support is initialised with the application context passed to init.
        VideoInit.init(app);
        // Elapsed milliseconds since `start`, covering every step above.
        ApiLog.loganLogic("msi_init cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Builds the network data source and hands it, with the shared call factory, to both
     * `MSICallFactory` and `NetConfigManager`.
     */
    private void initNetwork() {
        // Each getter returns -1 when no value is available. Bandwidth-delay always returns -1.
        final INetDataSource netDataSource = new INetDataSource() {
            @Override
            public double getHttpRttAverage() {
                // The monitor instance is fetched on every call rather than cached, so a monitor
                // that becomes available later is picked up.
                SharkMonitor monitor = SharkMonitor.getInstance();
                if (monitor != null) {
                    return monitor.getHttpRttAverage();
                }
                return -1;
            }

            @Override
            public double getTcpRttAverage() {
                SharkMonitor monitor = SharkMonitor.getInstance();
                if (monitor != null) {
                    return monitor.getTcpRttAverage();
                }
                return -1;
            }

            @Override
            public double getThroughPutAverage() {
                SharkMonitor monitor = SharkMonitor.getInstance();
                if (monitor != null) {
                    return monitor.getThroughPutAverage();
                }
                return -1;
            }

            @Override
            public double getBandWidthDelayAverage() {
                // 暂不支持
                return -1;
            }
        };
        // Factory looked up under the "defaultnvnetwork" key. This same object is given to
        // `MSICallFactory` and to `NetConfig`.
        RawCall.Factory factory = Singletons.get("defaultnvnetwork");
        MSICallFactory.setPureSharkFactory(factory, netDataSource);

        NetConfigManager netConfigManager = NetConfigManager.getInstance();
        NetConfig.Builder builder = new NetConfig.Builder();
        builder.setFactory(factory);
        // Each method delegates to `netDataSource`, so `NetConfig` consumers and `MSICallFactory`
        // see identical values, including the -1 fallbacks.
        builder.setMonitor(new NetMonitor() {
            @Override
            public double getBandWidthDelayAverage() {
                return netDataSource.getBandWidthDelayAverage();
            }

            public double getHttpRttAverage() {
                return netDataSource.getHttpRttAverage();
            }

            @Override
            public double getTcpRttAverage() {
                return netDataSource.getTcpRttAverage();
            }

            @Override
            public double getThroughPutAverage() {
                return netDataSource.getThroughPutAverage();
            }
        });
        netConfigManager.setConfig(builder.build());
    }


    /**
     * Nested static class, so it holds no reference to the module. It overrides the four scheme,
     * host, path and query-key values of `InnerIntentActionConfig`.
     */
    static class MTIntentActionConfig extends InnerIntentActionConfig {
        @Override
        public String getAppScheme() {
            return "iexampleapp";
        }

        @Override
        public String getAppHost() {
            return "www.app.example";
        }

        @Override
        public String getAppTitansQueryKey() {
            return "url";
        }

        @Override
        public String getAppTitansPath() {
            return "/web";
        }
    }

}
