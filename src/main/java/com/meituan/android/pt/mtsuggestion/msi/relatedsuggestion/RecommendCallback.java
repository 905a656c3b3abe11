/*
 * Supplies the SuggestionCallback handed to SuggestionLoader; it holds no state, and create does
 * not keep the view it receives.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import com.meituan.android.pt.mtsuggestion.SuggestionCallback;

final class RecommendCallback implements SuggestionCallback {

    public static SuggestionCallback create(RecommendView view) {
        return new RecommendCallback();
    }

    private RecommendCallback() {

    }
}
