/*
 * Holds the options for opening a page as a plain data object, whose public fields Gson fills from
 * JSON and whose toString renders every field as text.
 */
package com.meituan.android.mrn.router;

import androidx.annotation.Keep;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.utils.collection.MapTypeAdapter;

import java.util.Map;

@Keep
public class OpenPageOption {
    public static final int DEFAULT_REQUEST_CODE = 1;
    public String action;
    public String category;
    public String className;
    public String packageName;
    public String type;
    /**
     * Starts at 1, so JSON without requestCode still gives 1; isForResult and checkEncode likewise
     * stay true when absent.
     */
    public int requestCode = DEFAULT_REQUEST_CODE;
    public boolean isPresent = false;
    public boolean isForResult = true;
    public boolean limitToPackage = true; //不传默认为true，即只处理本包名的uri

    /**
     * Filled from the JSON key extraArgs, not extraParams, with MapTypeAdapter converting that
     * value into the map.
     */
    @JsonAdapter(MapTypeAdapter.class)
    @SerializedName("extraArgs")
    public Map<String, Object> extraParams;
    public boolean checkEncode = true;

    public boolean overridePendingTransition = false;
    public String enterAnim;
    public String exitAnim;

    public boolean isTransparent;
    public boolean hideLoading;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers, booleans and the map are not,
        // e.g. action='x', requestCode=1.
        return "OpenPageOption{" +
                "action='" + action + '\'' +
                ", category='" + category + '\'' +
                ", className='" + className + '\'' +
                ", packageName='" + packageName + '\'' +
                ", type='" + type + '\'' +
                ", requestCode=" + requestCode +
                ", isPresent=" + isPresent +
                ", isForResult=" + isForResult +
                ", limitToPackage=" + limitToPackage +
                ", extraParams=" + extraParams +
                ", checkEncode=" + checkEncode +
                ", overridePendingTransition=" + overridePendingTransition +
                ", enterAnim='" + enterAnim + '\'' +
                ", exitAnim='" + exitAnim + '\'' +
                ", isTransparent=" + isTransparent +
                ", hideLoading=" + hideLoading +
                '}';
    }
}
