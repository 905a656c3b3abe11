package com.sankuai.waimai.mach.manager_new.options;

/**
 * Told when an IoTask ends.
 */
public interface TaskListener {
    void onSuccess(IoTask data);

    void onError(IoTask data, Exception exception);
}
