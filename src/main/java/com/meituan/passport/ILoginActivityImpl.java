package com.meituan.passport;

/**
 * Marks the activities that host passport's login pages.
 */
public interface ILoginActivityImpl {
}
