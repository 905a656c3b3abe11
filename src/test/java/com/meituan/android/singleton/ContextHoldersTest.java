package com.meituan.android.singleton;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContextHoldersTest {

    /**
     * The app binds its base context and then itself with ContextSingleton.bindInstance in
     * attachBaseContext.
     */
    @Test
    public void everyHolderGivesTheApplicationAfterAttach() {
        Application app = RuntimeEnvironment.getApplication();
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public Context getApplicationContext() {
                return null; // not attached yet
            }
        };
        ContextSingleton.bindInstance(base);
        ContextSingleton.bindInstance(app);

        assertSame(app, ContextSingleton.getInstance());
        assertSame(app, ContextSingleton.getContext());
        assertSame(app, NamedThreadFactory.getContext());
        assertSame(app, NamedThreadFactory.getApplicationContext());
        assertSame(app, NamedThreadFactory.getInstance());
        assertSame(app, ContextHolder.getContext());
        assertSame(app, ContextProvider.getContext());
        assertSame(app, AppContextSingleton.getContext());
        assertSame(app, AppContextHolder.getContext());
        assertSame(app, AppContextProvider.get());
        assertSame(app, AppContextProvider.getApplication());
        assertSame(app, ApplicationSingleton.getInstance());
    }
}
