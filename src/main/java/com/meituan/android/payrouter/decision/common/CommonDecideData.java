/*
 * Holds the decision data fetched for a request: the product type the order belongs to and a JSON
 * object keyed by product type. getProductData reads one entry of that object into a ProductData.
 * It returns null when the type is empty, no JSON is set, the entry is absent or its fields cannot
 * be read, so callers treat null as unusable data.
 */
package com.meituan.android.payrouter.decision.common;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.utils.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 决策请求获的数据
 *
 */
@Keep
public class CommonDecideData implements Serializable {

    private static final long serialVersionUID = -5485572131646650558L;
    /**
     * Each key is a product type, and its value is an object holding a decisionType string and a
     * downgradeList array.
     */
    private JSONObject allData;

    private String productType;

    public ProductData getProductData(String productType) {
        if (TextUtils.isEmpty(productType)) {
            return null;
        }
        if (allData == null) {
            return null;
        }
        try {
            JSONObject jsonObject = allData.optJSONObject(productType);
            if (jsonObject == null) {
                return null;
            }
            ProductData productData = new ProductData();
            // getString and getJSONArray throw when decisionType or downgradeList is absent, or
            // when downgradeList is not an array, so such an entry ends in the catch below and
            // yields null rather than a partly filled ProductData.
            productData.setDestAdapter(jsonObject.getString("decisionType"));
            JSONArray jsonArray = jsonObject.getJSONArray("downgradeList");
            if (jsonArray != null) {
                ArrayList<String> downList = GsonUtils.getFixedNumberGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {
                }.getType());
                productData.setDowngradeList(downList);
            }
            return productData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getAllData() {
        return allData;
    }

    public String getProductType() {
        return productType;
    }

    public void setAllData(JSONObject allData) {
        this.allData = allData;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Keep
    public static class ProductData implements Serializable {
        private static final long serialVersionUID = -8491770053057948406L;
        private String decisionType;
        private List<String> downgradeList;

        public String getDestAdapter() {
            return decisionType;
        }

        /**
         * Never returns null: an unset list reads as a fresh empty list.
         */
        public List<String> getDowngradeList() {
            if (downgradeList == null) {
                return new ArrayList<>();
            }
            return downgradeList;
        }

        public void setDestAdapter(String destAdapter) {
            this.decisionType = destAdapter;
        }

        public void setDowngradeList(List<String> downgradeList) {
            this.downgradeList = downgradeList;
        }
    }
}
