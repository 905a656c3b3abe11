/*
 * Builds the raw call factories the app's network layer uses. init stores the init params, sets up
 * the kernel base config and the nvnetwork globals, fixes the User-Agent and builds one default
 * okhttp factory; newRawCall then picks that default or a per-config factory. Every okhttp client
 * comes from baseClient, which copies the shared client and adds the same interceptor chain, so
 * per-config factories differ only by what the config adds and by whether Shark wraps them.
 */
package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.cronet.okhttp.CronetInterceptor;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.NetEnvironment;
import com.sankuai.meituan.kernel.net.NetInitParams;
import com.sankuai.meituan.kernel.net.NetRequest;
import com.sankuai.meituan.kernel.net.NoSharkNetConfig;
import com.sankuai.meituan.kernel.net.ReportListener;
import com.sankuai.meituan.kernel.net.base.NetParams;
import com.sankuai.meituan.kernel.net.okhttp3.HeaderOverrideInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.NetReportInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TraceIdInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.TunnelInterceptor;
import com.sankuai.meituan.kernel.net.okhttp3.UserAgentInterceptor;
import com.sankuai.meituan.kernel.net.singleton.UserAgentProvider;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * The kernel net factory: init records the app and its environment, and every factory it makes
 * runs okhttp with the User-Agent, M-TraceId, header-override, report and tunnel interceptors, and
 * last the Cronet interceptor, which hands a request to the Cronet engine when it is ready.
 * A config that enables Shark gets the nvnetwork service with its Rx interceptors on top.
 */
public final class INetFactoryImpl implements INetFactory {
    /**
     * Lazily created singleton; the volatile field lets double-checked locking publish a fully
     * built instance.
     */
    private static volatile INetFactoryImpl instance;
    /**
     * Stored by init and read by isNetReady and by Shark factories for the application; a second
     * init replaces the first.
     */
    private static volatile NetInitParams params;
    /**
     * Built once per init and null until then, when defaultFactory() builds a fresh factory on
     * every call.
     */
    private static volatile RawCall.Factory defaultFactory;

    public static INetFactoryImpl getInstance() {
        if (instance == null) {
            synchronized (INetFactoryImpl.class) {
                if (instance == null) {
                    instance = new INetFactoryImpl();
                }
            }
        }
        return instance;
    }

    /** Init with the application alone, for processes that have no environment. */
    public static void initWithApplication(Application application) {
        getInstance().init(new NetInitParams().setApplication(application));
    }

    @Override
    public void init(NetInitParams params) {
        INetFactoryImpl.params = params;
        final NetEnvironment env = params.getEnvironment();
        // The base layer gets null params and debug off when there is no environment.
        com.sankuai.meituan.kernel.net.base.NetConfig.init(params.getApplication(), env == null ? null : new EnvParams(env), env != null && env.debug());
        // The User-Agent starts from the http.agent property, empty when unset; with appId 10 and
        // versionName "1.2", a base of "Dalvik/2.1.0" becomes "Dalvik/2.1.0 App/10 Version/1.2".
        String agent = System.getProperty("http.agent", "");
        if (env != null) {
            NVGlobal.init(params.getApplication(), env.appId(), env.versionName(), env.UUID());
            NVGlobal.setDebug(env.debug());
            agent = agent + " App/" + env.appId() + " Version/" + env.versionName();
        } else if (params.getApplication() != null) {
            // Without an environment nvnetwork still gets the application, with app id 0 and empty
            // version and UUID; with neither, it is not initialized here.
            NVGlobal.init(params.getApplication(), 0, "", "");
        }
        // Trim drops the leading space left when http.agent is empty.
        UserAgentProvider.setUserAgent(agent.trim());
        defaultFactory = OkHttpCallFactory.create(baseClient().build());
    }

    @Override
    public boolean isNetReady() {
        return params != null;
    }

    private OkHttpClient.Builder baseClient() {
        // newBuilder copies the shared client's settings, so each call yields an independent
        // client; interceptors run in the order added, with Cronet last so it sees the request
        // after the others have changed it.
        return CallFactoryRegistry.sharedClient().newBuilder()
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new HeaderOverrideInterceptor())
                .addInterceptor(new TraceIdInterceptor())
                .addInterceptor(new NetReportInterceptor())
                .addInterceptor(new TunnelInterceptor())
                .addInterceptor(new CronetInterceptor());
    }

    @Override
    public RawCall.Factory newCallFromConfig(@NonNull NetConfig config) {
        if (config.enableShark()) {
            // Before init params is null and the service builder gets a null application.
            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(params == null ? null : params.getApplication());
            Object[] interceptors = config.getRxInterceptors();
            if (interceptors != null) {
                // Entries that are not RxInterceptor are skipped without error.
                for (Object interceptor : interceptors) {
                    if (interceptor instanceof RxInterceptor) {
                        builder.addRxInterceptor((RxInterceptor) interceptor);
                    }
                }
            }
            OkHttpClient.Builder okBuilder = baseClient();
            // The config receives the builder only after the base chain is added, so any
            // interceptor it adds comes after the Cronet one.
            config.onOkHttpBuild(okBuilder);
            return NvNetworkCallFactory.create(builder.client(okBuilder.build()).build());
        }
        OkHttpClient.Builder builder = baseClient();
        config.onOkHttpBuild(builder);
        return OkHttpCallFactory.create(builder.build());
    }

    @Override
    public RawCall.Factory newCallByUrl(String url) {
        // The url is ignored; every url gets the default factory.
        return defaultFactory();
    }

    @Override
    public RawCall.Factory newCallFromNoSharkConfig(@NonNull NoSharkNetConfig config) {
        // Handled as any NetConfig, so Shark is used if its enableShark says so.
        return newCallFromConfig(config);
    }

    @Override
    public ReportListener getStatsListener() {
        return null;
    }

    @Override
    public RawCall newRawCall(@NonNull NetRequest req) {
        // A request with a config builds a new factory and client on every call; nothing is cached
        // per config.
        RawCall.Factory factory = req.getConfig() == null ? defaultFactory() : newCallFromConfig(req.getConfig());
        return factory.get(req.getRequest());
    }

    /** The environment as the kernel's base layer reads it. */
    private static final class EnvParams implements NetParams {
        private final NetEnvironment env;

        EnvParams(NetEnvironment env) {
            this.env = env;
        }

        @Override
        public int appId() {
            return env.appId();
        }

        @Override
        public String getAppKey() {
            // App key, build id and extra have no source in the environment and stay fixed.
            return "";
        }

        @Override
        public String token() {
            return env.token();
        }

        @Override
        public long userId() {
            return env.userId();
        }

        @Override
        public String deviceId() {
            return env.deviceId();
        }

        @Override
        public long cityId() {
            return env.cityId();
        }

        @Override
        public String getUuid() {
            return env.UUID();
        }

        @Override
        public String channel() {
            return env.channel();
        }

        @Override
        public String getOsName() {
            return "android";
        }

        @Override
        public String getBuildId() {
            return "";
        }

        @Override
        public Object getExtra() {
            return null;
        }

        @Override
        public int versionCode() {
            return env.versionCode();
        }

        @Override
        public String versionName() {
            return env.versionName();
        }
    }

    private RawCall.Factory defaultFactory() {
        RawCall.Factory factory = defaultFactory;
        // Before init this builds a new client per call and does not store it.
        return factory != null ? factory : OkHttpCallFactory.create(baseClient().build());
    }
}
