/*
 * Builds the list of key/value parameters that DivaVersionInfoTask attaches to its resource fetch.
 * It combines device facts from android.os.Build, user, uuid and city values from the
 * MTWebViewEnvInfoTask dependency, and the host app's version code. The list goes out as a plain
 * Object, so the consumer must cast it back to a List.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Context;
import android.os.Build;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

import java.util.ArrayList;
import java.util.List;

public class DivaParamTask extends BaseTask {

    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    protected final Object doWork() throws Throwable {
        Context context = MTWebViewUtils.getContext();
        List<ExtraParamsBean> extraParamsBeanList = new ArrayList<>();
        ExtraParamsBean osver = new ExtraParamsBean("osVersion", Build.VERSION.RELEASE);
        extraParamsBeanList.add(osver);
        // The environment result is read again for each of the three fields below. These three
        // values depend on MTWebViewEnvInfoTask having produced its EnvironmentInfo.
        ExtraParamsBean userId = new ExtraParamsBean("userid", envInfoTask.getResult().getUserId());
        extraParamsBeanList.add(userId);
        ExtraParamsBean uuid = new ExtraParamsBean("uuid", envInfoTask.getResult().getUUID());
        extraParamsBeanList.add(uuid);
        // String.valueOf turns the city id into text, because every parameter value here is passed
        // as a string.
        ExtraParamsBean cityId = new ExtraParamsBean("cityid", String.valueOf(envInfoTask.getResult().getCityId()));
        extraParamsBeanList.add(cityId);
        ExtraParamsBean deviceModel = new ExtraParamsBean("deviceModel", Build.MODEL);
        extraParamsBeanList.add(deviceModel);
        ExtraParamsBean deviceBrand = new ExtraParamsBean("manufacturer", Build.MANUFACTURER);
        extraParamsBeanList.add(deviceBrand);
        // getPackageInfo declares the checked NameNotFoundException, and doWork lets it propagate
        // out of the task.
        ExtraParamsBean appVersionCode = new ExtraParamsBean("appVersionCode", String.valueOf(
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        extraParamsBeanList.add(appVersionCode);
        // The list holds seven entries in a fixed order: OS version, user id, uuid, city id,
        // model, manufacturer and app version code.
        return extraParamsBeanList;
    }
}
