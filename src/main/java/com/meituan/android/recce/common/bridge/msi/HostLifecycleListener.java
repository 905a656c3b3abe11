/*
 * Forwards host destroy, pause and resume to the container lifecycle of a session's ApiPortal.
 * MsiSession registers it right after building the portal, and each call does nothing while the
 * portal is null.
 */
package com.meituan.android.recce.common.bridge.msi;

import com.meituan.android.recce.views.base.rn.RecceLifecycleEventListener;

final class HostLifecycleListener implements RecceLifecycleEventListener {
    final MsiSession session;

    @Override
    public final void onHostDestroy() {
        if (this.session.apiPortal != null) {
            this.session.apiPortal.getContainerLifeCycle().onDestroy();
        }
    }

    @Override
    public final void onHostPause() {
        if (this.session.apiPortal != null) {
            this.session.apiPortal.getContainerLifeCycle().onPause();
        }
    }

    @Override
    public final void onHostResume() {
        if (this.session.apiPortal != null) {
            this.session.apiPortal.getContainerLifeCycle().onResume();
        }
    }

    HostLifecycleListener(MsiSession session) {
        this.session = session;
    }
}
