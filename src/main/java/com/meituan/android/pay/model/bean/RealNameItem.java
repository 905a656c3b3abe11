package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One row of the real-name dialog: a name (such as "姓名"), its content and an optional mark.
 */
@JsonBean
public final class RealNameItem implements Serializable {
    private static final long serialVersionUID = 3157244873616020871L;

    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String content;
    @SerializedName("mark_text")
    private String markText;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getMarkText() {
        return markText;
    }
}
