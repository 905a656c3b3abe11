package com.meituan.android.pt.mtsuggestion;

/**
 * Handed to SuggestionLoader.loadSuggestionView with each load; the loader calls nothing on it.
 */
public interface SuggestionCallback {
}
