/*
 * Decision plugin that decides from data fetched by a CommonDecideDataInterface service loaded for
 * the router type. onDecide reuses data it already holds; otherwise it asks the provider and posts
 * a 30-second timeout. Both the provider's answer and the timeout reach applyDecideData through
 * DecideDataCallbackImpl, and the shared decided flag stops the timeout once data has arrived.
 * chooseAdapter picks from the product's decisionType, a caller's choice or the downgrade list,
 * and records each pick so later downgrades skip it. The fetched data is saved and restored by
 * hand.
 */
package com.meituan.android.payrouter.decision.common;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.data.RouterDataReporter;
import com.meituan.android.payrouter.decision.RouterDecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 决策插件默认实现
 *
 */

public class CommonDecisionModule extends RouterDecisionInterface {
    @MTPayNeedToPersist
    private String productType;
    /**
     * Adapter types already picked in this session; chooseAdapter skips them when it reads the
     * decision result or the downgrade list.
     */
    @MTPayNeedToPersist
    private final HashSet usedAdapters;
    /**
     * False while a data request is pending. DecideDataCallbackImpl sets it true when data
     * arrives, so the timeout task leaves the decision alone.
     */
    @MTPayNeedToPersist
    boolean decided;
    /**
     * Downgrade order taken from the last product entry that chooseAdapter read; it is kept when a
     * later call finds no entry.
     */
    @MTPayNeedToPersist
    private List<String> downgradeList;

    private CommonDecideData decideData;
    private CommonDecideDataInterface decideDataProvider;
    private RouterDecisionCallback resultCallback;
    private final Handler handler;
    /**
     * One callback instance is handed to every provider request, and the timeout task calls it
     * too, so both paths run through applyDecideData.
     */
    final DecideDataCallback decideCallback;
    private RouterData routerData;

    public CommonDecisionModule() {
        this.usedAdapters = new HashSet();
        this.decided = false;
        this.decideDataProvider = null;
        // The no-argument Handler binds to the constructing thread's Looper, so that thread needs
        // one, and the timeout runs there.
        this.handler = new Handler();
        this.decideCallback = DecideDataCallbackImpl.create(this);
    }

    /**
     * 上报失败
     */
    private void reportFailure(String msg) {
        // With no result callback set, the failure only goes out as an analytics report, with the
        // message under errorMsg.
        if (resultCallback == null) {
            AnalyseReporter.AnalyseParams analyseParams = new AnalyseReporter.AnalyseParams();
            analyseParams.put("errorMsg", msg);
            HashMap<String, Object> paramsMap = analyseParams.build();
            RouterDataReporter.reportWithParams(routerData, paramsMap);
        } else {
            RouterDecisionResultData decideResult = new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL, msg);
            decideResult.setProductType(productType);
            resultCallback.onDecisionResult(decideResult);
        }
    }

    /**
     * 上报成功
     */
    private void reportSuccess(String adapterType) {
        // A success with no callback set is dropped rather than reported.
        if (resultCallback == null) {
            return;
        }
        RouterDecisionResultData decideResult = new RouterDecisionResultData(adapterType, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS);
        decideResult.setProductType(productType);
        resultCallback.onDecisionResult(decideResult);
    }

    /**
     * 判断是否是成功数据
     */
    final void applyDecideData(boolean success, CommonDecideData decideData) {
        // The legality check runs before success is tested, so isDecideDataIllegal still records a
        // non-empty product type even when the fetch failed.
        if (isDecideDataIllegal(decideData) || !success) {
            reportFailure("decideData is illegal by decision");
            return;
        } else {
            // Stored before choosing because chooseAdapter reads this.decideData, and so later
            // onDecide or onDowngradeDecide calls can reuse it without fetching again.
            this.decideData = decideData;
            this.productType = decideData.getProductType();
            // chooseAdapter内部会根据productType来获取订单应该接入的处理方式
            String adapterType = this.chooseAdapter(decideData.getProductType(), null);
            if (TextUtils.isEmpty(adapterType)) {
                reportFailure("chooseAdapter is empty by decision");
            } else {
                reportSuccess(adapterType);
            }
        }
    }

    /**
     * 对数据进行解析
     */
    private String chooseAdapter(String productType, @RouterAdapterConstants.AdapterType String knownAdapter) {
        // Picks an adapter and marks it used. Example: the entry has decisionType x and
        // downgradeList [y, z], nothing is used yet and no known adapter is given, so the first
        // call returns x if RouterAdapterConstants.contain accepts it. A later downgrade with no
        // product type finds no entry, keeps the list, sees x as used and returns y. A non-empty
        // known adapter that is not yet used wins outright, but it must still pass contain.
        String result = "";

        // 获取订单的静态处理方式
        String decisionResult = null;
        if (!TextUtils.isEmpty(productType) && this.decideData != null) {
            CommonDecideData.ProductData productTypeData = this.decideData.getProductData(productType);
            if (productTypeData != null) {
                this.downgradeList = productTypeData.getDowngradeList();
                decisionResult = productTypeData.getDestAdapter();
            }
        }

        // 以外部指定的接入方式为先，看是否有数据，如果有这个数据，就用该数据，没有则用productType查取到的结果
        if (TextUtils.isEmpty(knownAdapter) || this.usedAdapters.contains(knownAdapter)) {
            if (!TextUtils.isEmpty(decisionResult) && !this.usedAdapters.contains(decisionResult)) {
                result = decisionResult;
            } else if (this.downgradeList != null && this.downgradeList.size() > 0) {
                // 尝试从降级列表里选出来第一个
                result = this.downgradeList.stream()
                        .filter(type -> !TextUtils.isEmpty(type) && !this.usedAdapters.contains(type))
                        .findFirst()
                        .orElse(null);
            } else {
                result = null;
            }
        } else {
            result = knownAdapter;
        }

        // 对前面选出来的降级选择数据进行错误兜底，需要属于RouterAdapterConstants.contain的内容
        if (TextUtils.isEmpty(result) || !RouterAdapterConstants.contain(result)) {
            if (this.downgradeList != null && this.downgradeList.size() > 0) {
                result = this.downgradeList.stream()
                        .filter(type -> !TextUtils.isEmpty(type) && !this.usedAdapters.contains(type))
                        .findFirst()
                        .orElse(result);
            }
        }

        this.usedAdapters.add(result);

        return result;
    }

    /**
     * Besides validating, it stores a non-empty product type on the module. Data counts as illegal
     * when the data itself, its product type, its JSON or that product's entry is missing, or when
     * the entry lacks decisionType or downgradeList.
     */
    private boolean isDecideDataIllegal(CommonDecideData data) {
        if (data == null) {
            return true;
        }
        if (TextUtils.isEmpty(data.getProductType())) {
            return true;
        }
        this.productType = data.getProductType();
        if (data.getAllData() == null) {
            return true;
        }
        CommonDecideData.ProductData productData = data.getProductData(data.getProductType());
        if (productData == null) {
            return true;
        }
        return false;
    }

    @Override
    public final void onDecide(RouterData data, RouterDecisionCallback callback) {
        this.resultCallback = callback;

        this.routerData = data;
        // Data already held, from an earlier fetch or from a restore, is applied directly, with no
        // provider request and no timeout.
        CommonDecideData localDecideData = this.decideData;
        if (!isDecideDataIllegal(localDecideData)) {
            this.applyDecideData(true, localDecideData);
            return;
        }
        String routerServiceName = this.routerData.getRouterType();
        if (this.decideDataProvider == null) {
            // Only the first service registered under the router type's decision-data key is used,
            // and it is cached for later calls.
            List<CommonDecideDataInterface> serviceList = ServiceLoader.loadServices(CommonDecideDataInterface.class, RouterRegisterManager.getRouterDecisionData(routerServiceName));
            if (serviceList == null || serviceList.size() == 0 || serviceList.get(0) == null) {
                this.reportFailure("CommonDecideDataInterface is null");
            } else {
                this.decideDataProvider = serviceList.get(0);
            }
        }
        // Reset before the request, so that a callback from this request, even one made
        // synchronously inside requestDecideData, marks it decided before the timeout fires.
        this.decided = false;
        if (this.decideDataProvider != null) {
            this.decideDataProvider.requestDecideData(this.decideCallback);
        }
        // After 30 seconds on the handler's thread this reports a failed fetch, unless a callback
        // has set decided by then.
        this.handler.postDelayed(DecisionTimeoutTask.create(this), 30000L);
    }

    @Override
    public final void onDowngradeDecide(RouterDowngradeData downgradeData, RouterData data, RouterDecisionCallback callback) {
        this.resultCallback = callback;

        this.routerData = data;

        CommonDecideData localDecideData = this.decideData;
        // A downgrade needs data from an earlier successful decision or from a restore; no fetch
        // is made here.
        if (isDecideDataIllegal(localDecideData)) {
            this.reportFailure("decideData is illegal  by downgrade");
            return;
        }
        String downProductType = null;
        String destAdapterType = null;
        if (downgradeData != null) {
            downProductType = downgradeData.getDestProductType();
        }
        if (downgradeData != null) {
            destAdapterType = downgradeData.getDestAdapterType();
        }
        if (!TextUtils.isEmpty(downProductType)) {
            this.productType = downProductType;
        }

        // 使用服务端数据，或者业务方指定的产品类型，来调用chooseAdapter查找降级后的产品类型
        String adapterType = this.chooseAdapter(downProductType, destAdapterType);
        if (TextUtils.isEmpty(adapterType)) {
            this.reportFailure("chooseAdapter is empty  by downgrade");
        } else {
            reportSuccess(adapterType);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState, RouterActivityProxy callback, RouterData routerData, PayRouterAdapterInterface adapterInterface, RouterDecisionCallback routerDecisionCallback) {
        super.restoreState(savedInstanceState, callback, routerData, adapterInterface, routerDecisionCallback);
        // savedInstanceState is dereferenced directly, so it must be non-null.
        String decideData = savedInstanceState.getString("routerDecideInData");
        if (!TextUtils.isEmpty(decideData)) {
            this.decideData = GsonUtils.getFixedNumberGson().fromJson(decideData, CommonDecideData.class);
            // Gson writes a JSONObject's fields, not its JSON, so allData comes from its own text.
            String allData = savedInstanceState.getString("routerDecideAllData");
            try {
                this.decideData.setAllData(TextUtils.isEmpty(allData) ? null : new JSONObject(allData));
            } catch (JSONException e) {
                this.decideData.setAllData(null);
            }
        }
        // Callbacks and router data are not persisted, so the caller supplies the current ones
        // here.
        this.resultCallback = routerDecisionCallback;

        this.routerData = routerData;
    }

    @Override
    public final void saveState(Bundle bundle) {
        CommonDecideData decideData = this.decideData;
        // Without data nothing extra is written, so restoreState leaves decideData null and the
        // next onDecide fetches again.
        if (decideData != null) {
            bundle.putString("routerDecideInData", GsonUtils.getFixedNumberGson().toJson(decideData));
            bundle.putString("routerDecideAllData", decideData.getAllData() == null ? null : decideData.getAllData().toString());
        }
        super.saveState(bundle);
    }
}
