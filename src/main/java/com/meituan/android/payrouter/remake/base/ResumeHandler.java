package com.meituan.android.payrouter.remake.base;

/**
 * Told when a route's page resumes.
 */
public interface ResumeHandler {
    void onResume();
}
