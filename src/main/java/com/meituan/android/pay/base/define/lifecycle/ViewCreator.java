/*
 * Builds a view from an inflater, a parent group and a saved-state Bundle.
 */
package com.meituan.android.pay.base.define.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCreator
{

    public abstract View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle);
}
