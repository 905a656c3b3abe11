/*
 * Accepts visible TextViews not tagged "_invalidView" whose text survives the shared text filters,
 * and tags them "T". The hint stands in for empty text only on pages of type 1.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.ScreenUtils;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;

public final class TextViewMatcher extends ViewMatcher {
    @Override
    public final boolean matches(View targetView, @Nullable PagePathHelper pageGroupHelper) {
        if (!(targetView instanceof TextView)) {
            return false;
        }

        final TextView textView = (TextView) targetView;
        if (!FFPUtil.isVisible(textView)
                || "_invalidView".equals(textView.getTag())) {
            return false;
        }

        CharSequence text;
        // The hint fallback needs a non-null helper reporting page type 1. On any other page, or
        // with a null helper, only the text is judged, so an empty field showing a hint is
        // rejected.
        if (pageGroupHelper != null && pageGroupHelper.getPageType() == 1) {
            // 文本为空时使用 hint
            text = textView.getText();
            CharSequence hint = textView.getHint();
            if (hint != null && TextUtils.isEmpty(text)) {
                text = hint;
            }
        } else {
            text = textView.getText();
        }

        // Same filter as the custom and virtual text matchers: non-empty, more than one character
        // after trimming, not an ignored text and not filtered remotely.
        return !TextUtils.isEmpty(text) &&
                TextUtils.getTrimmedLength(text) > 1 && // filter out EMPTY, dot(.) and single character
                !ScreenUtils.ignoredTexts.contains(text) && // 过滤忽略的文本
                !RemoteConfig.INSTANCE.isTextFiltered(text.toString());
    }

    @Override
    public final String getTypeCode() {
        return "T";
    }

    @Nullable
    @Override
    public final String getViewTypeCode(View view) {
        if (view instanceof TextView) {
            return "T";
        }
        return null;
    }
}
