package com.meituan.passport.presenter;

import androidx.annotation.NonNull;

/**
 * A presenter of a passport page: it follows the page's view lifecycle.
 */
public interface IPresenter<VIEW> {
    void setView(@NonNull VIEW view);

    VIEW getView();

    void onViewCreate();

    void onViewStart();

    void onViewStop();

    void onViewDestroy();

    /** True while the view is set, not destroyed and still alive. */
    boolean isViewValid();
}
