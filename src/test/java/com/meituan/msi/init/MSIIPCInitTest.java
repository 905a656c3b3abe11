package com.meituan.msi.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.android.meituan.multiprocess.IPCBaseContentProvider;
import com.android.meituan.multiprocess.IPCThreadPoolConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IPC init registers the main-process service, and its provider answers the registered name.
 */
@RunWith(RobolectricTestRunner.class)
public class MSIIPCInitTest {

    @Test
    public void registeredServiceAnswersThroughItsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        MSIIPCInit.setInited(false);
        MSIIPCInit.init(app);

        String uri = IPCThreadPoolConfig.getRegistry().getProviderUri("msi_" + pkg);
        assertEquals("content://" + pkg + ".MSIIPCMainContentProvider", uri);
        Robolectric.setupContentProvider(MSIIPCMainContentProvider.class, Uri.parse(uri).getAuthority());
        Bundle result = app.getContentResolver().call(Uri.parse(uri),
                IPCBaseContentProvider.METHOD_GET_PROCESS_NAME, null, null);
        assertEquals("msi_" + pkg, result.getString(IPCBaseContentProvider.KEY_PROCESS_NAME));
    }
}
