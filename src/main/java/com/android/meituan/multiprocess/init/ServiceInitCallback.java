package com.android.meituan.multiprocess.init;

import com.android.meituan.multiprocess.JarvisReporter;

/**
 * A module's part in setting up calls between processes: the services it serves, their managers,
 * its logging and its type converters.
 */
public interface ServiceInitCallback {

    void addService(JarvisReporter reporter);

    void addServiceManager(JarvisReporter reporter);

    void setLog(JarvisReporter reporter);

    void onAddTypeTransfer(TypeTransfer transfer);
}
