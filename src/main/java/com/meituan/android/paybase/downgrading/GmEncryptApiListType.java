/*
 * Gson type token that captures List<String> for deserialising the gm encrypt API list.
 */
package com.meituan.android.paybase.downgrading;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class GmEncryptApiListType extends TypeToken<List<String>> {
}
