/*
 * Applies a tag command to the TagStore of the current context. The first parameter names the
 * action and the rest supply its arguments. Every normal return is an empty byte array, including
 * when there is no context or no store.
 */
package com.meituan.android.recce.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.reporter.TagStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CustomTagBridge extends BaseBridge {
    @Override
    public final byte[] invokeForBytes(JsonArray params) throws Exception {
        Iterator iterator = params.iterator();
        // An empty parameter array makes this first next() throw NoSuchElementException, which
        // leaves through the declared throws.
        final String action = ((JsonElement) iterator.next()).getAsString();
        final RecceContext recceContext = getContext();
        if (recceContext != null) {
            TagStore tagStore = recceContext.getTagStore();
            if (tagStore == null) {
                return new byte[0];
            }

            // An unrecognised action matches no case and leaves the store untouched.
            switch (action) {
                case "set_custom_tags":
                    HashMap tags = new HashMap();
                    // Parameters are read as key, value pairs: action, "a", "1", "b", "2" stores
                    // a=1 and b=2. An odd count makes the value read throw NoSuchElementException
                    // before putTags runs.
                    for (; iterator.hasNext(); ) {
                        final String key = ((JsonElement) iterator.next()).getAsString();
                        final String value = ((JsonElement) iterator.next()).getAsString();
                        tags.put(key, value);
                    }
                    tagStore.putTags(tags);
                    break;
                case "remove_custom_tags":
                    List tagKeys = new ArrayList();
                    for (; iterator.hasNext(); ) {
                        tagKeys.add(((JsonElement) iterator.next()).getAsString());
                    }
                    tagStore.removeTags(tagKeys);
                    break;
                case "remove_all_custom_tags":
                    tagStore.clearTags();
                    break;
            }
        }
        return new byte[0];
    }
}
