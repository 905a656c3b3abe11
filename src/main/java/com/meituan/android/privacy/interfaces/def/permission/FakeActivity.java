/*
 * An Activity subclass constructed by hand around a Context; only getPackageManager is overridden,
 * delegating to that context.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class FakeActivity extends Activity {
    @NonNull
    private final Context mContext;

    public FakeActivity(@NonNull Context context) {
        this.mContext = context;
    }


    @Override
    public PackageManager getPackageManager() {
        return mContext.getPackageManager();
    }
}
