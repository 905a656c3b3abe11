/*
 * Carries one hook description (an alias, the proxied API name, its scope, sync and cache flags
 * and a JSON parameter object) between components. An instance is either created empty through
 * decodingFactory and filled field by field, or flattened into a Parcel and rebuilt by CREATOR.
 * writeToParcel and createFromParcel must keep the same order: three strings, two flag bytes, then
 * params as JSON text.
 */
package com.sankuai.meituan.mrn.newarch.msi.wraper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dianping.jscore.model.DecodingFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@Keep
public class MRNApiHookNode implements Parcelable {
    //代理的msi API名称，也是相应api的别名
    public String aliasName;
    //代理的MRN API名称
    public String name;
    //MRN API执行环境
    public String scope = "default";
    //是否是同步方法
    public boolean isSync = false;
    // 同步方法是否允许返回缓存值
    public boolean useCache = true;
    //代理方法传入的参数
    public JsonObject params;

    public MRNApiHookNode() {}

    /**
     * Hands out fresh instances that still hold the field defaults (scope "default", isSync false,
     * useCache true, params null), so the decoder has to fill in every field.
     */
    public static final DecodingFactory<MRNApiHookNode> decodingFactory =
            new DecodingFactory<MRNApiHookNode>() {
                @Override
                public MRNApiHookNode[] createArray(int size) {
                    return new MRNApiHookNode[size];
                }

                @Override
                public MRNApiHookNode createInstance() {
                    MRNApiHookNode instance = new MRNApiHookNode();
                    return instance;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aliasName);
        dest.writeString(this.name);
        dest.writeString(this.scope);
        // Each boolean takes one byte, 1 for true and 0 for false, and reading treats any nonzero
        // byte as true.
        dest.writeByte((byte) (this.isSync ? 1 : 0));
        dest.writeByte((byte) (this.useCache ? 1 : 0));
        // params travels as its JSON text, so a parameter object {"a":1} is written as the string
        // {"a":1} and reparsed on the receiving side.
        dest.writeString(this.params.toString());
    }

    public static final Parcelable.Creator<MRNApiHookNode> CREATOR = new Parcelable.Creator<MRNApiHookNode>() {
        @Override
        public MRNApiHookNode createFromParcel(Parcel source) {
            MRNApiHookNode node = new MRNApiHookNode();
            node.aliasName = source.readString();
            node.name = source.readString();
            node.scope = source.readString();
            node.isSync = source.readByte() != 0;
            node.useCache = source.readByte() != 0;
            // getAsJsonObject requires the reparsed text to be a JSON object; an array or a
            // primitive would throw IllegalStateException.
            JsonElement params = new JsonParser()
                    .parse(source.readString());
            node.params = params.getAsJsonObject();
            return node;
        }

        @Override
        public MRNApiHookNode[] newArray(int size) {
            return new MRNApiHookNode[size];
        }
    };
}
