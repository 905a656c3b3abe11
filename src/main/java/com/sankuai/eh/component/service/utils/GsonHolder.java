/*
 * Holds one default Gson instance that JsonUtils reuses.
 */
package com.sankuai.eh.component.service.utils;

import com.google.gson.Gson;

final class GsonHolder {
    static final Gson gson = new Gson();
}
