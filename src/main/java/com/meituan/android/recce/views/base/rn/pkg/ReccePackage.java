/*
 * Contract for a package that supplies named custom bridges and the view managers to register for
 * a given Recce context.
 */
package com.meituan.android.recce.views.base.rn.pkg;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;
import java.util.List;
import java.util.Map;

public interface ReccePackage {
    Map<String, BaseBridge> getCustomApis();

    List<RecceViewManager> registerViewManagers(final RecceContext recceContext);
}
