package com.meituan.msi.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.android.meituan.multiprocess.IPCBaseContentProvider;
import com.android.meituan.multiprocess.IPCThreadPoolConfig;
import com.meituan.msi.MsiTestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * From the app's start: the first container's gateway registers the main-process service,
 * and the provider the manifest declares answers its name.
 */
@RunWith(RobolectricTestRunner.class)
// The app starts once per process (MainApplication's flags): the msi tests share a sandbox of their own.
@Config(instrumentedPackages = "com.meituan.msi")
public class MSIIPCInitTest {

    @Test
    public void registeredServiceAnswersThroughItsProvider() {
        new MsiTestContainer();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();

        String uri = IPCThreadPoolConfig.getRegistry().getProviderUri("msi_" + pkg);
        assertEquals("content://" + pkg + ".MSIIPCMainContentProvider", uri);
        Bundle result = app.getContentResolver().call(Uri.parse(uri),
                IPCBaseContentProvider.METHOD_GET_PROCESS_NAME, null, null);
        assertEquals("msi_" + pkg, result.getString(IPCBaseContentProvider.KEY_PROCESS_NAME));
    }
}
