/*
 * Initializes SoLoaderHelper, then JarvisInternals, at launch. JarvisInternals gets a
 * DynLoaderConfig whose getters read the uuid, channel and user id from Mark on each call and
 * ignore the passed Context. Apart from execute, the task only reports itself as an anchor with a
 * fixed opportunity.
 */
package com.meituan.mark.ability.dynloader;

import android.app.Application;
import android.content.Context;

import com.facebook.newarch.react.uimanager.drawable.d_2;
import com.meituan.android.loader.impl.DynLoaderConfig;
import com.meituan.android.loader.impl.JarvisInternals;
import com.meituan.android.soloader.SoLoaderHelper;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class DynLoaderMarkTask extends MarkTask {
    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        // Runs to completion before JarvisInternals.init starts, since both are called in sequence
        // on the same thread.
        SoLoaderHelper.init(application);

        JarvisInternals.init(application, new DynLoaderConfig() {
            @Override
            public String getUUID(Context context) {
                return Mark.environment().uuid();
            }

            @Override
            public String getChannel(Context context) {
                return Mark.environment().buildChannel();
            }

            @Override
            public long getUserID(Context context) {
                // Passes the user id from Mark, with 0L as the second argument, to d_2.h and
                // returns its long result.
                return d_2.h(Mark.environment().userId(), 0L);
            }
        });
    }
}
