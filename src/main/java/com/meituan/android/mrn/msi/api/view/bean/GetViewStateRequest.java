package com.meituan.android.mrn.msi.api.view.bean;

import androidx.annotation.Keep;

/**
 * Arguments of getViewState: the React tag of the view.
 */
@Keep
public class GetViewStateRequest {
    public int viewTag;
}
