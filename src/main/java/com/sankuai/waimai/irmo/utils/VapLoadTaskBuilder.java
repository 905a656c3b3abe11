/*
 * Collects one Boolean Observable per requested VAP animation and zips them into a single result
 * that is TRUE only when every task reports TRUE. A config whose local file exists counts as
 * loaded without a download. A url becomes a load that starts only when the built Observable is
 * subscribed, and missing input becomes an immediate FALSE.
 */
package com.sankuai.waimai.irmo.utils;

import android.text.TextUtils;

import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.mach.vap.VapAnimConfig;
import com.sankuai.waimai.irmo.mach.vap.VapAnimLoadManager;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

public final class VapLoadTaskBuilder {

    /**
     * Order matches call order; build zips whatever has been added so far and never clears the
     * list.
     */
    private final ArrayList<Observable<Boolean>> tasks = new ArrayList<>();

    public final VapLoadTaskBuilder loadVapAnim(VapAnimConfig config, VapAnimLoadManager.LoadCallback listener) {
        if (config == null) {
            InfLogger.log("VapLoadTaskBuilder loadVapAnim VapLoadTaskBuilder × config is null");
            tasks.add(Observable.just(Boolean.FALSE));
            return this;
        }
        //先检测本地地址是否存在
        if (!TextUtils.isEmpty(config.localPath) && new File(config.localPath).exists()) {
            int logLevel = LogConfig.level;
            tasks.add(Observable.just(Boolean.TRUE));
            return this;
        }
        //检查网络地址
        if (!TextUtils.isEmpty(config.url)) {
            Observable<Boolean> task = Observable.create(new VapLoadSubscriber(config.url, listener));
            tasks.add(task);
            return this;
        }
        InfLogger.log("VapLoadTaskBuilder loadVapAnim VapLoadTaskBuilder × url is empty");
        int logLevel = LogConfig.level;
        tasks.add(Observable.just(Boolean.FALSE));
        return this;
    }

    public final VapLoadTaskBuilder loadUrl(String url) {
        // The task passes no listener; an empty url emits FALSE when subscribed.
        Observable<Boolean> task = Observable.create(new VapLoadSubscriber(url, null));
        tasks.add(task);
        return this;
    }

    public final Observable<Boolean> build() {
        //如果都为true就返回true
        return Observable.zip(tasks, new AllTrueFunc());
    }
}
