/*
 * Gson-mapped order details: blocks under "block" plus a separate number under "block_count".
 * getBlocks passes the stored list to CollectionUtils.removeNullsRecursive and returns that same
 * list. The count is read independently, so nothing here ties it to the list size.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class OrderInfoBean implements Serializable {

    private static final long serialVersionUID = 2881620820883468099L;

    @SerializedName("block_count")
    private int blockCount;
    @SerializedName("block")
    private List<OrderBlockBean> blocks;

    public List<OrderBlockBean> getBlocks() {
        CollectionUtils.removeNullsRecursive(blocks);
        return blocks;
    }

}
