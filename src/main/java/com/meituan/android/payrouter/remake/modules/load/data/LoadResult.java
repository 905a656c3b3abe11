/*
 * Carries the outcome of a load back to the router as a string code, a message and optional
 * downgrade data. A code equal to "200" is success. prepareDowngrade turns any other outcome into
 * wrapped DowngradeData, and getConvertedCode reduces the result to 0, 1 or 2.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;

/**
 * 提供给产品线加载器的回调
 */
@Keep
public class LoadResult implements Parcelable {
    /**
     * Compared with String.equals, so only the exact string "200" counts, not " 200" or another
     * spelling.
     */
    public static final String CODE_SUCCESS = "200";
    /**
     * 结果码, {@link #CODE_SUCCESS} 表示成功
     */
    private String code;
    /**
     * 加载消息，方便客户端打印日志等等
     */
    private String message;
    /**
     * 降级数据
     */
    private DowngradeData downgradeData;

    public LoadResult() {
    }

    /**
     * @param result 加载结果
     * @return 是否成功
     */
    public static boolean isSuccess(LoadResult result) {
        // Null-safe: a null result or a null code both count as not successful.
        return result != null && CODE_SUCCESS.equals(result.getCode());
    }

    /**
     * 判定返回结果是否为成功，如果非成功即返回对应的降级数据
     *
     * @return 成功时为 null，否则为降级数据
     */
    @Nullable
    public static DowngradeData prepareDowngrade(@Nullable LoadResult result) {
        if (!isSuccess(result)) {
            // A null result gets a fresh DowngradeData; otherwise the result's own downgrade data
            // is used, which may itself be null, and either one is passed through the business
            // wrapper.
            DowngradeData target = result == null ? new DowngradeData() : result.getDowngradeData();
            return DowngradeData.wrapDowngradeDataFromBusiness(target);
        }
        return null;
    }

    /**
     * 返回一个新的构建器
     *
     * @return 新的构建器
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Presets the code to CODE_SUCCESS, so build() on the returned builder yields a result for
     * which isSuccess() is true.
     */
    public static Builder success(String message) {
        Builder builder = new Builder();
        builder.setCode(CODE_SUCCESS);
        builder.setMessage(message);
        return builder;
    }

    /**
     * Reads code, message and downgrade data in the same order writeToParcel writes them.
     */
    protected LoadResult(Parcel in) {
        code = in.readString();
        message = in.readString();
        downgradeData = in.readParcelable(DowngradeData.class.getClassLoader());
    }

    public static final Creator<LoadResult> CREATOR = new Creator<LoadResult>() {
        @Override
        public LoadResult createFromParcel(Parcel in) {
            return new LoadResult(in);
        }

        @Override
        public LoadResult[] newArray(int size) {
            return new LoadResult[size];
        }
    };

    /**
     * 返回转换后的结果码
     *
     * @return 0: success, 1: no downgrade data, 2: downgrade
     */
    public int getConvertedCode() {
        // Examples: code "200" gives 0; code "500" with no downgrade data gives 1; code "500" with
        // downgrade data gives 2.
        if (isSuccess()) {
            return 0;
        }
        return this.downgradeData == null ? 1 : 2;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    @Nullable
    public DowngradeData getDowngradeData() {
        return downgradeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeParcelable(downgradeData, flags);
    }

    public static final class Builder {
        private String code;
        private String message;

        public final Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public final Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The builder cannot set downgrade data, so any result it builds has none, and a built
         * non-success result always converts to 1.
         */
        public final LoadResult build() {
            LoadResult result = new LoadResult();
            result.code = this.code;
            result.message = this.message;
            result.downgradeData = null;
            return result;
        }
    }

}
