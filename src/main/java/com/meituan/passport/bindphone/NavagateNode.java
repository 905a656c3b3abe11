/*
 * Maps the bind-phone navigation destinations to their view ids and string labels, and resolves an
 * id or a label back to a destination. Any id or label it does not recognise resolves to
 * BindChinaMobile. The nested PathNode maps string codes to a path kind and falls back to DYNAMIC.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.annotation.IdRes;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

public enum NavagateNode {
    /**
     * The labels are read from resources once, when the enum class is first initialised.
     */
    BindDynamic(R.id.bind_phone_dynamic, Utils.getString(R.string.passport_page_bind_phone_label_dynamic)),
    BindDynamicVerify(R.id.bind_phone_dynamic_verify, Utils.getString(R.string.passport_page_bind_phone_label_dynamic_verify)),
    BindChinaMobile(R.id.bind_phone_china_mobile, Utils.getString(R.string.passport_page_bind_phone_label_china_mobile));
    @IdRes
    private int navigationId;
    private String navigationLabel;

    NavagateNode(@IdRes int navigationId, String navigationLabel) {
        this.navigationId = navigationId;
        this.navigationLabel = navigationLabel;
    }

    public int navigationId() {
        return navigationId;
    }

    /**
     * Only the first two ids are tested; every other id, unknown ones included, yields
     * BindChinaMobile.
     */
    public static NavagateNode from(@IdRes int id) {
        if (id == BindDynamic.navigationId) {
            return BindDynamic;
        }
        if (id == BindDynamicVerify.navigationId) {
            return BindDynamicVerify;
        } else {
            return BindChinaMobile;
        }
    }

    /**
     * Labels are re-read from resources at call time; a null or unmatched label yields
     * BindChinaMobile.
     */
    public static NavagateNode from(String label) {
        if (TextUtils.equals(Utils.getString(R.string.passport_page_bind_phone_label_dynamic), label)) {
            return BindDynamic;
        } else if (TextUtils.equals(Utils.getString(R.string.passport_page_bind_phone_label_dynamic_verify), label)) {
            return BindDynamicVerify;
        } else {
            return BindChinaMobile;
        }
    }

    private static final String PATH_NODE_DYNAMIC = "node_dynamic";
    private static final String PATH_NODE_DYNAMIC_CHINA_MOBILE = "node_china_mobile";

    public enum PathNode {
        DYNAMIC(PATH_NODE_DYNAMIC),
        CHINA_MOBILE(PATH_NODE_DYNAMIC_CHINA_MOBILE);

        String uniqueCode;

        PathNode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }

        public String uniqueCode() {
            return uniqueCode;
        }

        /**
         * A null or unknown code yields DYNAMIC, so this lookup never returns null.
         */
        public static final PathNode from(String node) {
            if (TextUtils.equals(node, PATH_NODE_DYNAMIC)) {
                return DYNAMIC;
            } else if (TextUtils.equals(node, PATH_NODE_DYNAMIC_CHINA_MOBILE)) {
                return CHINA_MOBILE;
            }
            return DYNAMIC;
        }

    }
}
