/*
 * Chooses which adapter type serves a payment product, and picks the next one when a downgrade is
 * requested. Each product type maps to a decisionType and an ordered downgradeList. A request
 * resolves to the first listed type not yet downgraded, then falls back once to the template's
 * final downgrade. Each result is reported, stored in the decision data when successful and passed
 * to the context's DecisionListener.
 */
package com.meituan.android.payrouter.remake.modules.decision;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.payrouter.remake.base.RouterLifecycle;
import com.meituan.android.payrouter.remake.config.RouterConfigs;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionProductTypeData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;
import com.meituan.android.payrouter.remake.router.data.RouterData;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.report.DecisionReporter;
import com.meituan.android.payrouter.utils.save.Save;
import com.meituan.android.payrouter.utils.save.SaveUtils;

public final class DecisionController implements RouterLifecycle {

    private final RouterContext routerContext;

    /**
     * Business data from the route; start restores the template's state from it.
     */
    final private Bundle businessData;

    /**
     * Set on the first final-downgrade attempt, whether or not the template supplied a result.
     */
    @Save
    private boolean finalDowngradeUsed;
    
    @Save
    private String routerType;

    private final DecisionTemplate template;

    @Save
    private DecisionData decisionData;

    public DecisionController(RouterContext context, RouterData routerData) {
        this.routerContext = context;
        this.businessData = routerData.businessData();
        this.routerType = routerData.getRouterType();

        this.template = RouterManager.getDecisionTemplate(routerType);
        template.prepare();

        // Seeds the decision data with an inline JSON table. Each key is a product type, with
        // decisionType chosen on entry and downgradeList as the ordered fallbacks. setProductData
        // can later replace this product data.
        this.decisionData = new DecisionData(routerType, "{\n  \"pre-cashier\": {\n    \"downgradeList\": [\n      \"pay_container_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"pay_container_cashier\"\n  },\n  \"meituanpay_component\": {\n    \"downgradeList\": [\n      \"meituanpay_component\"\n    ],\n    \"decisionType\": \"meituanpay_component\"\n  },\n  \"oneclickpay\": {\n    \"downgradeList\": [\n      \"oneclickpay\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"oneclickpay\"\n  },\n  \"preposed-mtcashier\": {\n    \"downgradeList\": [\n      \"hybrid_preposed_mtcashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"hybrid_preposed_mtcashier\"\n  },\n  \"standard-cashier\": {\n    \"downgradeList\": [\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"hybrid_standard_cashier\"\n  },\n  \"preorder_cashier\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"preorder-guide\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"deduction-precashier\": {\n    \"decisionType\": \"common_hybrid_cashier\",\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\",\n      \"web_cashier\"\n    ]\n  },\n  \"pay_defer_sign\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"paydefer-cashier\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  },\n  \"delaypay\": {\n    \"downgradeList\": [\n      \"common_hybrid_cashier\",\n      \"hybrid_standard_cashier\",\n      \"native_standard_cashier\"\n    ],\n    \"decisionType\": \"common_hybrid_cashier\"\n  }\n}");
    }

    // The final downgrade is attempted at most once
    private DecisionResult finalDowngrade() {
        // If the template returns null on that first attempt, the flag stays set and a fatal error
        // is returned, so no second attempt happens.
        if (!finalDowngradeUsed) {
            finalDowngradeUsed = true;
            DecisionResult decisionResult = template.getFinalDowngrade();
            if (decisionResult != null) {
                return decisionResult;
            }
        }
        return DecisionResult.fatalError("final downgrade has execute");
    }

    private DecisionResult resolveProductType(String destProductType) {
        // An empty target falls back to the current destination product type.
        if (TextUtils.isEmpty(destProductType)) {
            destProductType = decisionData.getDestProductType();
        }
        DecisionProductTypeData productTypeData = decisionData.getProductTypeData(destProductType);
        
        // With no table entry for the product, only the final downgrade is left.
        if (productTypeData == null) {
            return finalDowngrade();
        }
        
        // Example: for downgradeList [A, B, C] where A is already downgraded, B is returned; when
        // all three are downgraded, the final downgrade is used.
        for (String decisionType : productTypeData.getDowngradeList()) {
            if (decisionData.hasNotDowngraded(decisionType)) {
                return DecisionResult.success(destProductType, decisionType);
            }
        }               
        return finalDowngrade();
    }

    private void applyResult(DecisionResult decisionResult) {
        if (DecisionResult.isValid(decisionResult)) {
            // The trace pairs the new adapter type with the current one, so it must be recorded
            // before the setters below overwrite the current adapter.
            decisionData.addDowngradeTrace(decisionResult.getDestAdapterType(), decisionData.getDestAdapterType());
        }

        // Only successful results update the decision data and reach the template.
        if (DecisionResult.isSuccess(decisionResult)) {
            decisionData.setDestProductType(decisionResult.getDestProductType());
            decisionData.setDestAdapterType(decisionResult.getDestAdapterType());
            decisionData.setCurrentDecisionResult(decisionResult);
            template.onResult(decisionResult);
        }

        // The listener receives every result, successful or not.
        routerContext.getService(DecisionListener.class).get().onDecisionResult(decisionResult);
    }

    public final void onDowngrade(DowngradeData downgradeData) {
        DecisionReporter.getInstance().dumpWhenDowngrade(getRouterType(), decisionData, downgradeData);
        DecisionResult decisionResult;
        
        // Invalid downgrade data still yields a result, resolved from the current product type and
        // combined with the downgrade data.
        if (!DowngradeData.isValid(downgradeData)) {
            decisionResult = DecisionResult.getWithDowngradeExtras(resolveProductType(null), downgradeData);
        } else {
            //符合要求的 Decision 进行进一步决策
            String destAdapterType = downgradeData.getDestAdapterType();
            String destProductType = downgradeData.getDestProductType();

            // A named adapter not yet downgraded is taken directly, with the request's extras and
            // fromBusiness flag. Otherwise the requested product, or the current one if it is
            // empty, is resolved.
            if (!TextUtils.isEmpty(destAdapterType) && decisionData.hasNotDowngraded(destAdapterType)) {
                decisionResult = DecisionResult.success(destProductType, destAdapterType, downgradeData.getDowngradeExtras());
                decisionResult.setFromBusiness(downgradeData.isFromBusiness());
            } else {
                decisionResult = DecisionResult.getWithDowngradeExtras(resolveProductType(destProductType), downgradeData);
            }
        }

        // Reported before applyResult, so the dump shows the decision data as it was before this
        // result.
        DecisionReporter.getInstance().dumpWhenDecision(getRouterType(), decisionData, downgradeData, decisionResult);
        applyResult(decisionResult);
    }

    public final void onOriginProduct(String originProduct) {
        DecisionResult decisionResult;
        // Origin and destination both start at the entry product.
        decisionData.setOriginProductType(originProduct);
        decisionData.setDestProductType(originProduct);
        
        DecisionProductTypeData productData = decisionData.getProductTypeData(originProduct);
        if (productData != null) {
            // Entry uses the product's decisionType directly, without checking the downgrade
            // history.
            decisionResult = DecisionResult.success(originProduct, productData.getDecisionType());
        } else {
            // A missing product gives a failure result, which still reaches the listener through
            // applyResult.
            decisionResult = DecisionResult.fail("productData is null");
        }
        
        DecisionReporter.getInstance().dumpWhenOriginProduct(getRouterType(), decisionData, decisionResult);
        applyResult(decisionResult);
    }

    public final void start() {
        template.restoreState(businessData);

        // A current result means a decision was already made, for example one restored with
        // decisionData, so attaching and the start report are skipped.
        if (decisionData.getCurrentDecisionResult() == null) {
            template.attach(this);
            DecisionReporter.getInstance().dumpWhenStart(getRouterType(), decisionData);
        }
    }


    // 检查入口的 ProductType 是否有效
    public final boolean isAvailable(String productType) {
        return decisionData.isAvailableProductType(productType);
    }

    public final void saveState(Bundle state) {
        SaveUtils.save(state, this, DecisionController.class);
    }

    public final void restoreState(Bundle state) {
        SaveUtils.restore(state, this, DecisionController.class);
    }
    
    public final RouterContext getRouterContext() {
        return routerContext;
    }
    
    public final String getRouterType() {
        // Returns the context trace, not the routerType field captured at construction.
        return routerContext.getTrace();
    }

    public final void setProductData(String productData) {
        // Malformed JSON yields an empty product table rather than an exception.
        decisionData.setProductData(RouterConfigs.parseDecisions(productData));
    }
}
