/*
 * A Gson-mapped block of order details with a type, a title and a list of name/value items under
 * "content". Each getContent call passes the stored list to CollectionUtils.removeNullsRecursive
 * before returning it.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class OrderBlockBean implements Serializable {

    private static final long serialVersionUID = -3010449896942067559L;

    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private List<OrderItemBean> content;

    /**
     * Returns the same list object that was just passed to the helper, not a new list.
     */
    public List<OrderItemBean> getContent() {
        CollectionUtils.removeNullsRecursive(content);
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
