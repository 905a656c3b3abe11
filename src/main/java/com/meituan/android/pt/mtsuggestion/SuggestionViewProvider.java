/*
 * Contract for a component that displays the suggestion view when asked.
 */
package com.meituan.android.pt.mtsuggestion;

public interface SuggestionViewProvider {
    void show();
}
