/*
 * Mutable holder handed to INetFactory.init with the Application and NetEnvironment; setters
 * return this so calls can be chained, and unset fields read back as null.
 */
package com.sankuai.meituan.kernel.net;

import android.app.Application;

public final class NetInitParams {
    private Application application;
    private NetEnvironment environment;

    public final Application getApplication() {
        return application;
    }

    public final NetEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Stores the value with no null check.
     */
    public final com.sankuai.meituan.kernel.net.NetInitParams setApplication(final Application application) {
        this.application = application;
        return this;
    }

    public final com.sankuai.meituan.kernel.net.NetInitParams setEnvironment(final NetEnvironment environment) {
        this.environment = environment;
        return this;
    }
}
