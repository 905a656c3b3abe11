/*
 * Host activity for the hybrid container: it leaves all setup to the framework base activity, then
 * logs an onCreate event through the runtime's logger service.
 */
package com.meituan.android.neohybrid.app.base.container;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.NeoBaseActivity;

public class NeoActivity extends NeoBaseActivity {
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NeoRuntime.getRuntimeContext().getServiceManager().getLogger().log("onCreate", "NeoActivity");
    }
}
