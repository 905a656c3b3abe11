/*
 * Exposes four msc-scoped calls that add, list, remove and clear persisted package extra
 * parameters in the PkgExtraParamsStore singleton. Each call is keyed by the current engine id, so
 * values written by one call are seen by later calls for the same engine. Every call answers the
 * caller through MsiContext with either onSuccess or onError.
 */
package com.meituan.msc.modules.api.msi.api;

import android.text.TextUtils;

import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.PkgExtraParamsStore;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序包相关api
 */
@MsiApiEnv(name = "msc")
public class AppPackageApi extends MSCApi {

    @MsiApiMethod(env = "msc", name = "mtAddPkgExtraParamPersist", request = ApiPkgExtraParams.class, scope = "msc")
    public void addPkgExtraParamPersist(ApiPkgExtraParams apiParams, MsiContext context) {
        // A missing request, a missing map or an empty map is rejected with error 800000605 before
        // the store is touched.
        if (apiParams == null || apiParams.pkgExtraParams == null || apiParams.pkgExtraParams.isEmpty()) {
            context.onError("pkgExtraParams is empty", MSIError.getGeneralError(800000605));
            return;
        }
        Map<String, String> pkgExtraParams = apiParams.pkgExtraParams;
        for (Map.Entry<String, String> kv : pkgExtraParams.entrySet()) {
            // Entries that are null or have an empty key or value are skipped without error. For
            // example, {"a":"1","b":""} stores only "a".
            if (kv == null) {
                continue;
            }
            String key = kv.getKey();
            String value = kv.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            MSCLogger.log("AppPackageApi", "addPkgExtraParamPersist key:" + key + " value:" + value);
            PkgExtraParamsStore.getInstance().addPkgExtraParam(getEngineId(), key, value);
        }
        // Success is reported even when every entry was skipped.
        context.onSuccess(null);
    }

    @MsiApiMethod(env = "msc", name = "mtClearPkgExtraParamsPersist", scope = "msc")
    public void clearPkgExtraParamsPersist(MsiContext context) {
        PkgExtraParamsStore.getInstance().clearPkgExtraParams(getEngineId());
        context.onSuccess(null);
    }

    @MsiApiMethod(env = "msc", name = "mtGetPkgExtraParamsPersist", response = ApiPkgExtraParams.class, scope = "msc")
    public void getPkgExtraParamsPersist(MsiContext context) {
        Map<String, String> pkgExtra = PkgExtraParamsStore.getInstance().getPkgExtraParams(getEngineId());
        // The store may return null, which is replaced with an empty map. This way the response
        // always carries a map and the log's toString call has an object.
        if (pkgExtra == null) {
            pkgExtra = new HashMap<>();
        }
        MSCLogger.log("AppPackageApi", "getPkgExtraParamsPersist: " + pkgExtra.toString());
        ApiPkgExtraParams pkgExtraParams = new ApiPkgExtraParams();
        pkgExtraParams.pkgExtraParams = pkgExtra;
        context.onSuccess(pkgExtraParams);
    }

    @MsiApiMethod(env = "msc", name = "mtRemovePkgExtraParamPersist", request = PkgExtraParam.class, scope = "msc")
    public void removePkgExtraParamPersist(PkgExtraParam apiParam, MsiContext context) {
        // Only the key is checked and used here; the value field of PkgExtraParam plays no part in
        // removal.
        if (TextUtils.isEmpty(apiParam.key)) {
            context.onError("key is empty", MSIError.getGeneralError(800000605));
            return;
        }
        PkgExtraParamsStore.getInstance().removePkgExtraParam(getEngineId(), apiParam.key);
        context.onSuccess(null);
    }

    @MsiSupport
    public static class ApiPkgExtraParams {
        public Map<String, String> pkgExtraParams;
    }

    @MsiSupport
    public static class PkgExtraParam {
        @MsiParamChecker(required = true)
        public String key;
        public String value;
    }
}
