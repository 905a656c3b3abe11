/*
 * Adds the outcome of a decision run to the DowngradeData target fields: a success flag, a
 * fatal-error flag and a message. Static factories build a success carrying a destination product,
 * an adapter and optional extras, or a failure carrying only a message. The static checks accept
 * null and treat it as invalid or fatal. getWithDowngradeExtras moves the extras and business flag
 * from a DowngradeData onto an existing result.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.GsonUtils;

/**
 * 决策模块算法执行结果数据
 */
@Keep
public class DecisionResult extends DowngradeData {
    // 是否成功
    private boolean success;

    // 是否为致命错误
    private boolean fatalError;

    private String message;

    public DecisionResult() {

    }

    /**
     * Copies the destination product, the adapter and the extras Bundle reference; fromBusiness
     * and success stay false.
     */
    public DecisionResult(DowngradeData downgradeData) {
        super(downgradeData);
    }

    /**
     * Leaves both success and fatalError false, so isSuccess and isFatalError both report false
     * for it.
     */
    public static DecisionResult fail(String message) {
        DecisionResult result = new DecisionResult();
        result.setMessage(message);

        return result;
    }

    /**
     * Built on fail, so the message is set as well as the fatal flag.
     */
    public static DecisionResult fatalError(String message) {
        DecisionResult result = fail(message);
        result.setFatalError(true);

        return result;
    }

    /**
     * Changes the given result in place and returns it. If either argument is null, it is returned
     * untouched, and the destination types are never copied.
     */
    public static DecisionResult getWithDowngradeExtras(DecisionResult decisionResult, DowngradeData downgradeData) {
        if (decisionResult != null && downgradeData != null) {
            decisionResult.setDowngradeExtras(downgradeData.getDowngradeExtras());
            decisionResult.setFromBusiness(downgradeData.isFromBusiness());
        }
        return decisionResult;
    }

    public boolean isFatalError() {
        return fatalError;
    }

    public boolean isSuccess() {
        return success;
    }

    public static DecisionResult success(String destProductType, String destAdapterType) {
        return success(destProductType, destAdapterType, null);
    }

    /**
     * Parent fields come first, then the two flags as bytes and the message, matching the Parcel
     * constructor. fromBusiness is never written, so it reads back false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeByte((byte) (fatalError ? 1 : 0));
        dest.writeString(message);
    }

    /**
     * Stricter than DowngradeData.isValid: both the destination product and the adapter must be
     * non-empty.
     */
    public static boolean isValid(DecisionResult decisionResult) {
        return decisionResult != null
                && !TextUtils.isEmpty(decisionResult.getDestProductType())
                && !TextUtils.isEmpty(decisionResult.getDestAdapterType());
    }

    /**
     * When downgradeExtras is null, the result's extras stay null.
     */
    public static DecisionResult success(String destProductType, String destAdapterType, Bundle downgradeExtras) {
        DecisionResult result = new DecisionResult();

        result.setSuccess(true);
        result.setDestProductType(destProductType);
        result.setDestAdapterType(destAdapterType);
        result.setDowngradeExtras(downgradeExtras);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public void setFatalError(boolean fatalError) {
        this.fatalError = fatalError;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    protected DecisionResult(Parcel in) {
        super(in);
        success = in.readByte() != 0;
        fatalError = in.readByte() != 0;
        message = in.readString();
    }

    /**
     * A null result counts as fatal.
     */
    public static boolean isFatalError(DecisionResult decisionResult) {
        return decisionResult == null || decisionResult.isFatalError();
    }

    /**
     * A result with success set but an empty adapter type still returns false here.
     */
    public static boolean isSuccess(DecisionResult decisionResult) {
        return isValid(decisionResult) && decisionResult.isSuccess();
    }

    public static final Creator<DecisionResult> CREATOR = new Creator<DecisionResult>() {
        @Override
        public DecisionResult createFromParcel(Parcel in) {
            return new DecisionResult(in);
        }

        @Override
        public DecisionResult[] newArray(int size) {
            return new DecisionResult[size];
        }
    };

    @Override
    @NonNull
    public String toString() {
        // Gson skips transient fields, so fromBusiness and the extras do not appear in this output.
        return GsonUtils.getFixedNumberGson().toJson(this);
    }
}
