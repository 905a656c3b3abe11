/*
 * Sets up the MSI API layer for the main process and the four miniApp processes. execute first
 * hands ApiPortalGlobalEnv a provider for debug mode, user, device, channel and app identifiers.
 * It then wires the shark-backed call factory and the kernel network config to SharkMonitor
 * readings. Finally it installs intent scheme and host, a location-loader factory, the CAT app id
 * and the debug flag. Every provider getter reads Mark's state when called rather than at setup,
 * and the task lists ChannelMarkTask as its only dependency.
 */
package com.meituan.mark.ability.msi;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.environment.ChannelMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.network.INetDataSource;
import com.meituan.msi.defaultcontext.InnerIntentActionConfig;
import com.meituan.msi.location.IMsiLocationLoader;
import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.provider.MsiProvider;
import com.meituan.msi.util.MSICallFactory;
import com.sankuai.meituan.kernel.net.msi.NetMonitor;
import com.sankuai.meituan.kernel.net.msi.config.NetConfig;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigManager;

import java.util.List;

@MarkLaunchTask
public class MSIMarkTask extends MarkTask {

    @Override
    public void execute(final Application application) {
        // The provider holds no values of its own: each getter asks Mark when MSI calls it, so a
        // user id set after startup is still reported.
        ApiPortalGlobalEnv.initApp(application, new MsiProvider() {

            // Debug mode follows Mark.debug(), the same flag later passed to setDebug, so both
            // report the same state.
            @Override
            public boolean isDebugMode() {
                return Mark.debug();
            }

            @Override
            public String getUserId() {
                return Mark.environment().userId();
            }

            @Override
            public String getUUID() {
                return Mark.environment().uuid();
            }

            @Override
            public String getChannel() {
                return Mark.environment().buildChannel();
            }

            @Override
            public String getAppID() {
                // getAppID and getAppCode read two different properties, appId and mmpAppCode.
                return Mark.props().appId();
            }

            @Override
            public String getAppCode() {
                return Mark.props().mmpAppCode();
            }
        });

        // The network-quality figures are read live from SharkMonitor on each call. There is no
        // bandwidth-delay source, so that getter always returns -1.
        MSICallFactory.setPureSharkFactory(
                CallFactorySingleton.getInstance("defaultnvnetwork"),
                new INetDataSource() {
                    @Override
                    public double getThroughPutAverage() {
                        return SharkMonitor.getInstance().getThroughPutAverage();
                    }

                    @Override
                    public double getHttpRttAverage() {
                        return SharkMonitor.getInstance().getHttpRttAverage();
                    }

                    @Override
                    public double getTcpRttAverage() {
                        return SharkMonitor.getInstance().getTcpRttAverage();
                    }

                    @Override
                    public double getBandWidthDelayAverage() {
                        return -1;
                    }
                });

        // 初始化网络服务
        NetConfigManager bConfig = NetConfigManager.getInstance();
        // The kernel network config gets a second source built from the same SharkMonitor readings and
        // the same fixed -1. If either source changes, the other should change with it to keep
        // both consumers consistent.
        NetConfig.Builder builder = new NetConfig.Builder();
        builder.setMonitor(
                new NetMonitor() {
                    @Override
                    public double getThroughPutAverage() {
                        return SharkMonitor.getInstance().getThroughPutAverage();
                    }

                    public double getHttpRttAverage() {
                        return SharkMonitor.getInstance().getHttpRttAverage();
                    }

                    @Override
                    public double getTcpRttAverage() {
                        return SharkMonitor.getInstance().getTcpRttAverage();
                    }

                    @Override
                    public double getBandWidthDelayAverage() {
                        return -1;
                    }
                });

        // The builder's result only takes effect once it is passed to the shared NetConfigManager
        // here.
        bConfig.setConfig(builder.build());
        // Scheme and host are read from Mark's props each time MSI asks, for building inner intent
        // actions.
        ApiPortalGlobalEnv.setIntentActionConfig(
                new InnerIntentActionConfig() {
                    @Override
                    public String getAppScheme() {
                        return Mark.props().appScheme();
                    }

                    @Override
                    public String getAppHost() {
                        return Mark.props().appHost();
                    }
                });

        ApiPortalGlobalEnv.setMsiLocationLoaderProvider(
                new MsiLocationLoaderProvider() {
                    @Nullable
                    @Override
                    public IMsiLocationLoader create(
                            Activity activity, @NonNull LocationLoaderConfig locationLoaderConfig) {
                        // A fresh MSILocationLoader is built for every create call and initialised
                        // with the requesting activity and config before being returned, so
                        // loaders are never shared between callers.
                        MSILocationLoader loader = new MSILocationLoader();
                        loader.initMtLocationLoader(activity, locationLoaderConfig);
                        return loader;
                    }
                });

        // These two setters receive values computed once at this point, unlike the lazily answered
        // providers above.
        ApiPortalGlobalEnv.setCatAppId(Mark.props().catAppId());

        ApiPortalGlobalEnv.setDebug(Mark.debug());
    }

    @Override
    public String[] specifiedProcesses() {
        // Names "main" and the four processes :miniApp0 through :miniApp3; a fresh array is built
        // on every call.
        String[] splitResult = {
            "main",
            ":miniApp0",
            ":miniApp1",
            ":miniApp2",
            ":miniApp3"
        };
        return splitResult;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    /**
     * ChannelMarkTask is the only dependency listed, passed through ErrorCodeMapper.listOf as a
     * one-element Object array.
     */
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(new Object[]{ChannelMarkTask.class});
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    /**
     * Returns -1, the same value as the MBAR task, whereas the metricx and MTGuard tasks return
     * -2.
     */
    @Override
    public int opportunity() {
        return -1;
    }
}
