/*
 * Accepts CustomTextView views whose text, or fallback content when the text is empty, passes the
 * shared text filters, and tags them with type code "CT".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.ScreenUtils;
import com.meituan.android.common.weaver.interfaces.custom.CustomTextView;

public final class CustomTextMatcher extends ViewMatcher {
    @Override
    public final boolean matches(View targetView, @Nullable PagePathHelper pageGroupHelper) {
        if (!(targetView instanceof CustomTextView)) {
            return false;
        }
        final CustomTextView textDescribable = (CustomTextView) targetView;
        // 文本为空时使用备用内容
        CharSequence text = textDescribable.getText();
        if (TextUtils.isEmpty(text)) {
            text = textDescribable.getContent();
        }
        // The text passes only when it is non-empty, has more than one character once surrounding
        // whitespace is trimmed, is not in ScreenUtils.ignoredTexts and is not filtered by
        // RemoteConfig. For example, " a " trims to length 1 and is rejected, while "ab" passes.
        return !TextUtils.isEmpty(text) &&
                TextUtils.getTrimmedLength(text) > 1 && // filter out EMPTY, dot(.) and single character
                !ScreenUtils.ignoredTexts.contains(text) && // 过滤忽略的文本
                !RemoteConfig.INSTANCE.isTextFiltered(text.toString());
    }

    @Override
    public final String getTypeCode() {
        return "CT";
    }

    @Nullable
    @Override
    public final String getViewTypeCode(View view) {
        // Reports the same code as getTypeCode.
        if (view instanceof CustomTextView) {
            return "CT";
        }
        return null;
    }
}
