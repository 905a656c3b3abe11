package com.meituan.msi.init;

import android.content.Context;

/**
 * Sets up the process-wide MSI environment the first time a portal is built.
 */
public interface MsiModuleInit {
    void init(Context context);
}
