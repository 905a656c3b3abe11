package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * A bridge result model that writes itself as the JSON sent back to the page.
 */
public interface JsonWritable {
    JSONObject writeToJSON();
}
