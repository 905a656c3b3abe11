package com.sankuai.waimai.machpro;

/**
 * What a MachPro instance tells its owner: a bundle starts loading, it has loaded, or its script
 * threw.
 */
public interface MPInstanceListener {

    void onStart();

    void onException(Throwable throwable);

    void onFinish();
}
