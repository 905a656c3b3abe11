/*
 * Final outcome of a route: an integer code, a message, an optional result Intent and an optional
 * extras Bundle, all carried across a Parcel. The code falls into exactly one of four ranges
 * (success, cancel, fail, error). toReport flattens the object into a map of strings for
 * reporting, and toString serializes that map as JSON.
 */
package com.meituan.android.payrouter.remake.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayMapFactory;

import java.util.Map;

@Keep
@SuppressWarnings("unused")
public class RouterResult implements Parcelable {

    public static final String DATA_EXTRA_JSON = "router_extra_json";

    /**
     * Result code
     */
    private int code;
    /**
     * Result message
     */
    private String message;
    /**
     * Result data
     */
    private Intent data;
    /**
     * 附加数据
     */
    private Bundle extras;

    public RouterResult() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: code, message, Intent, extras.
     */
    protected RouterResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = in.readParcelable(Intent.class.getClassLoader());
        extras = in.readBundle(Bundle.class.getClassLoader());
    }

    public static final Creator<RouterResult> CREATOR = new Creator<RouterResult>() {
        @Override
        public RouterResult createFromParcel(Parcel in) {
            return new RouterResult(in);
        }

        @Override
        public RouterResult[] newArray(int size) {
            return new RouterResult[size];
        }
    };

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public static RouterResult newResult(int code, String message) {
        return RouterResult.newResult(code, message, null);
    }

    /**
     * Extras are not set here; they stay null until setExtras is called.
     */
    public static RouterResult newResult(int code, String message, Intent data) {
        RouterResult result = new RouterResult();
        result.code = code;
        result.message = message;
        result.data = data;
        return result;
    }

    /**
     * Only the exact code 200 is success; 201 or 204 fall through to isError.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Codes from 400 through 499 are cancellations, for example 404.
     */
    public boolean isCancel() {
        return code >= 400 && code < 500;
    }

    /**
     * Any code of 500 or above is a failure, including large codes such as 10010400.
     */
    public boolean isFail() {
        return code >= 500;
    }

    /**
     * Everything outside the three ranges, such as 0, 201 or 302, is an error.
     */
    public boolean isError() {
        return !(isSuccess() || isFail() || isCancel());
    }

    public int getCode() {
        return code;
    }

    public Intent getData() {
        return data;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeBundle(extras);
    }

    public Map<String, Object> toReport() {
        // The Intent is summarised only by its extras, and missing data or extras are replaced by
        // placeholder strings so the report never holds null for these two keys.
        String dataStr = data != null ? String.valueOf(data.getExtras()) : "<Empty Data>";
        String extrasStr = extras != null ? String.valueOf(extras) : "Empty Extras";
        PayMapFactory.MapBuilder2<Object> builder = PayMapFactory.newBuilder();
        builder.put("code", code);
        builder.put("message", message);
        builder.put("data", dataStr);
        builder.put("extras", extrasStr);
        return builder.getParams();
    }

    @Override
    @NonNull
    public String toString() {
        // The report map: Gson cannot write the Intent and Bundle fields themselves.
        return GsonUtils.getFixedNumberGson().toJson(toReport());
    }

}
