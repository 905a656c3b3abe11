package com.meituan.android.mrn.msi.api.view.bean;

import androidx.annotation.Keep;

/**
 * Whether the view is shown on screen.
 */
@Keep
public class GetViewStateResponse {
    public boolean isVisible;
}
