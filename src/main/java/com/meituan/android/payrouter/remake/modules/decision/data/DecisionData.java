/*
 * Holds the routing decision state for one router type: where the route started, the chosen
 * destination product and adapter, the latest DecisionResult, and a record of downgrade attempts
 * that failed. Downgrade relations are looked up by product type in two maps. The map passed in
 * through setProductData is checked first, and the map filled from RouterConfigs at construction
 * is the fallback. The object is Parcelable and reads its fields back in the same order it writes
 * them.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.remake.config.RouterConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台产品在路由中的决策数据，维护了所有相关产品的降级关系
 */
@Keep
public class DecisionData implements Parcelable {
    /**
     * Fixed at construction and used as the key for both RouterConfigs lookups in
     * initProductDataConfig.
     */
    private final String routerType;

    private String originProductType;
    private String destProductType;
    private String destAdapterType;

    // 产品 -> 降级产品列表
    // 来自业务方
    private Map<String, DecisionProductTypeData> productData = new HashMap<>();
    // 来自路由降级配置系统
    private Map<String, DecisionProductTypeData> productDataFromRouter = new HashMap<>();

    // record the downgradeData once it failed，downgradeInfoKey -> message
    private Map<String, String> downgradeTrace = new HashMap<>();

    /**
     * The last result stored through setCurrentDecisionResult; null until that is first called.
     */
    private DecisionResult currentDecisionResult;

    public DecisionData(String routerType, String aigPaySparrow) {
        this.routerType = routerType;

        // Must run after routerType is assigned, because both config lookups use it.
        initProductDataConfig(aigPaySparrow);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must be
     * added at the same position in the other.
     */
    protected DecisionData(Parcel in) {
        routerType = in.readString();
        originProductType = in.readString();
        destProductType = in.readString();
        destAdapterType = in.readString();
        productData = in.readHashMap(DecisionProductTypeData.class.getClassLoader());
        downgradeTrace = in.readHashMap(String.class.getClassLoader());
        currentDecisionResult = in.readParcelable(DecisionResult.class.getClassLoader());
    }

    /**
     * 初始化支付路由降级属性
     */
    private void initProductDataConfig(String aigPaySparrow) {
        // The two configs are merged in a fixed order, and putAll overwrites existing keys. If
        // both define product "X", the entry from loadDecisions is the one kept.
        Map<String, DecisionProductTypeData> aigPayConfig = RouterConfigs.getCachedDecisions(routerType, aigPaySparrow);
        if (!CollectionUtils.isMapEmpty(aigPayConfig)) {
            productDataFromRouter.putAll(aigPayConfig);
        }

        Map<String, DecisionProductTypeData> sankuaiConfig = RouterConfigs.loadDecisions(routerType);
        if (!CollectionUtils.isMapEmpty(sankuaiConfig)) {
            productDataFromRouter.putAll(sankuaiConfig);
        }
    }

    /**
     * 根据产品类型获取该产品相关联的降级产品类型
     *
     * @param productType 支付产品类型
     */
    public DecisionProductTypeData getProductTypeData(String productType) {
        // The caller's map wins over the router config map; null is returned only when neither map
        // has the type.
        DecisionProductTypeData decisionProductTypeData = productData.get(productType);
        if (decisionProductTypeData != null) {
            return decisionProductTypeData;
        }

        return productDataFromRouter.get(productType);
    }

    /**
     * @param productData 路由流程中的支付相关数据
     */
    public void setProductData(Map<String, DecisionProductTypeData> productData) {
        // A null or empty map is ignored and the previous map stays in place, which is an empty
        // HashMap until set. The given map object itself is stored, so later changes the caller
        // makes to it are seen here.
        if (!CollectionUtils.isMapEmpty(productData)) {
            this.productData = productData;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routerType);
        dest.writeString(originProductType);
        dest.writeString(destProductType);
        dest.writeString(destAdapterType);
        dest.writeMap(productData);
        dest.writeMap(downgradeTrace);
        dest.writeParcelable(currentDecisionResult, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A repeated key overwrites the earlier message; after this call, hasNotDowngraded returns
     * false for that key.
     */
    public void addDowngradeTrace(String infoKey, String message) {
        downgradeTrace.put(infoKey, message);
    }

    public DecisionResult getCurrentDecisionResult() {
        return currentDecisionResult;
    }

    public String getDestAdapterType() {
        return destAdapterType;
    }

    public String getDestProductType() {
        return destProductType;
    }

    public String getOriginProductType() {
        return originProductType;
    }

    public Map<String, DecisionProductTypeData> getProductData() {
        return productData;
    }

    public boolean hasNotDowngraded(String infoKey) {
        return !downgradeTrace.containsKey(infoKey);
    }

    /**
     * Looks only at the caller's map, so this can be false even when router config data exists for
     * a product.
     */
    public boolean isAvailableProductData() {
        return !CollectionUtils.isMapEmpty(productData);
    }

    /**
     * Unlike isAvailableProductData, this checks both maps through getProductTypeData.
     */
    public boolean isAvailableProductType(String productType) {
        return getProductTypeData(productType) != null;
    }

    public String routerType() {
        return routerType;
    }

    public void setCurrentDecisionResult(DecisionResult currentDecisionResult) {
        this.currentDecisionResult = currentDecisionResult;
    }

    public void setDestAdapterType(String destAdapterType) {
        this.destAdapterType = destAdapterType;
    }

    public void setDestProductType(String destProductType) {
        this.destProductType = destProductType;
    }

    public void setOriginProductType(String originProductType) {
        this.originProductType = originProductType;
    }

    public static final Creator<DecisionData> CREATOR = new Creator<DecisionData>() {
        @Override
        public DecisionData createFromParcel(Parcel in) {
            return new DecisionData(in);
        }

        @Override
        public DecisionData[] newArray(int size) {
            return new DecisionData[size];
        }
    };
}
