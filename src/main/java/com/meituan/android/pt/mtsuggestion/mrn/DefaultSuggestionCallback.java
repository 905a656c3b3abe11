/*
 * Callback the view passes when loading suggestions; it declares no members.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.meituan.android.pt.mtsuggestion.SuggestionCallback;

final class DefaultSuggestionCallback implements SuggestionCallback {

}
