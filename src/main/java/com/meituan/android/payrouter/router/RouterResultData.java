/*
 * Serializable holder for a router's outcome: a result code, a map of serializable values and an
 * Intent. The fields are package-private, so same-package code reads and writes them directly as
 * well as through the accessors.
 */
package com.meituan.android.payrouter.router;

import android.content.Intent;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RouterResultData implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 8053413250724664849L;
    int code;
    HashMap<String, Serializable> data = new HashMap<>();
    Intent intent;

    public RouterResultData(int code, HashMap<String, Serializable> data, Intent intent) {
        this.code = code;
        // Replaces the map from the field initializer with the one passed in, so a null argument
        // leaves data null.
        this.data = data;
        this.intent = intent;
    }

    public int getCode() {
        return code;
    }

    public HashMap<String,Serializable> getData() {
        return data;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(HashMap<String,Serializable> data) {
        this.data = data;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
