package com.meituan.msi.context;

import android.content.Context;

/**
 * Opens app links (schemes) for routing APIs.
 */
public interface ISchemaContext {
    /**
     * @return true when an activity took the link.
     */
    boolean openLink(Context context, String url);
}
