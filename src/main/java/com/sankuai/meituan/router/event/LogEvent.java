/*
 * Carries one route record between the router and the log collector: where the route came from,
 * the requested target, the final target, the result, an error code with accumulated reasons, and
 * a JSON downgrade description. setErrorInfo sets the code and appends reasons, and toString
 * builds a multi-line debug text. The Parcelable pair writes and reads the ten fields in one fixed
 * order, which lets the record travel inside an Intent extra.
 */
package com.sankuai.meituan.router.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LogEvent implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; Android requires this public
     * static field for any Parcelable read back from an Intent or Bundle.
     */
    public static final Creator<LogEvent> CREATOR = new Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel in) {
            return  new LogEvent(in);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };
    public String originActivity;
    public String originUri;
    public String targetSrcActivity;
    public String targetSrcUri;
    public String targetFinalActivity;
    public String targetFinalUri;
    /**
     * Defaults to 0. RouteLogReporter writes 0 on its failure paths and 1 when a final target
     * resolved without error text, and updateRouteResult may store any caller-supplied value.
     */
    public int routeResult;
    /**
     * Reasons joined with ";" by setErrorInfo; dispatchEvent instead overwrites it directly on its
     * failure paths.
     */
    public String routeReason;
    public int errorCode;
    /**
     * JSON of the route-config mapping built by RouteLogReporter.recordRoute; stays null when
     * recordRoute gets no config.
     */
    public String downgrade;

    public LogEvent() {
    }

    /**
     * Always stores the code, but an empty or null reason leaves routeReason unchanged; otherwise
     * the reason is appended after ";". Example: with routeReason "a", setErrorInfo(1, "b") gives
     * "a;b", while a null or empty routeReason simply becomes "b".
     */
    public final void setErrorInfo(int errorCode, String reason) {
        this.errorCode = errorCode;
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        if (TextUtils.isEmpty(this.routeReason)) {
            this.routeReason = reason;
        }else {
            this.routeReason += ";" + reason;
        }
    }

    @Override
    public String toString() {
        // Every present field after the first is prefixed with ";\n", so the text begins with that
        // separator when originActivity is empty; routeResult, errorCode and downgrade are always
        // printed, and a null downgrade appends "null".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(originActivity)) {
            stringBuilder.append("originActivity:").append(originActivity);
        }

        if (!TextUtils.isEmpty(originUri)) {
            stringBuilder.append(";\noriginUri:").append(originUri);
        }

        if (!TextUtils.isEmpty(targetSrcActivity)) {
            stringBuilder.append(";\ntargetSrcActivity:").append(targetSrcActivity);
        }

        if (!TextUtils.isEmpty(targetSrcUri)) {
            stringBuilder.append(";\ntargetSrcUri:").append(targetSrcUri);
        }


        if (!TextUtils.isEmpty(targetFinalActivity)) {
            stringBuilder.append(";\ntargetFinalActivity:").append(targetFinalActivity);
        }

        if (!TextUtils.isEmpty(targetFinalUri)) {
            stringBuilder.append(";\ntargetFinalUri:").append(targetFinalUri);
        }

        stringBuilder.append(";\nrouteResult:").append(routeResult);
        if (!TextUtils.isEmpty(routeReason)) {
            stringBuilder.append(";\nrouteReason:").append(routeReason);
        }

        stringBuilder.append(";\nerrorCode:").append(errorCode).append(";\ndowngrade:").append(downgrade);
        return  stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field,
        // because the Parcel carries no field names; adding or moving a field needs the same
        // change in both places.
        dest.writeString(originActivity);
        dest.writeString(originUri);
        dest.writeString(targetSrcActivity);
        dest.writeString(targetSrcUri);
        dest.writeString(targetFinalActivity);
        dest.writeString(targetFinalUri);
        dest.writeInt(routeResult);
        dest.writeString(routeReason);
        dest.writeInt(errorCode);
        dest.writeString(downgrade);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them.
     */
    protected LogEvent(Parcel in) {
        originActivity = in.readString();
        originUri = in.readString();
        targetSrcActivity = in.readString();
        targetSrcUri = in.readString();
        targetFinalActivity = in.readString();
        targetFinalUri = in.readString();
        routeResult = in.readInt();
        routeReason = in.readString();
        errorCode = in.readInt();
        downgrade = in.readString();
    }
}
