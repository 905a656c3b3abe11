/*
 * An Activity that hosts one PageContainer. onCreate builds the controller, attaches itself as
 * host, lets subclasses adjust margins and the transition of the page area, then starts loading.
 * Pause, activity results and back presses go to the controller directly, while resume and destroy
 * go through the ContainerHost hooks. The visible flag, true between onResume and onPause, backs
 * the visibility queries, and closing records that finishContainer was called.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.lib.MscResourceIds;
import com.meituan.msc.lib.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序页面的 Activity：布局为根视图、背景图、遮罩与页面区域；
 * 由 {@link PageContainer} 完成启动、渲染与生命周期。
 */
public class MSCActivity extends ComponentActivity implements ContainerHost {
    /**
     * Null until onCreate runs. onBackPressed, isHostReady, getHostPath, createIntent and
     * getHostId check for null, while the lifecycle forwards assume onCreate has already run.
     */
    public PageContainer controller;
    private boolean closing;
    private boolean visible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the controller is used, because
        // PageContainer.getContentView looks up msc_page_container in this Activity.
        setContentView(MscResourceIds.msc_activity);
        controller = new PageContainer();
        // The host is attached first because onCreateContainer reads the Intent through it. start
        // comes last, so the margin and transition hooks see the page area before loading begins.
        controller.attachHost(this);
        controller.onCreateContainer(savedInstanceState);
        adjustLayoutMargins(controller.getContentView());
        setupTransition(controller.getContentView());
        controller.start();
    }

    public final PageContainer getPageContainer() {
        return controller;
    }

    public final PageContainer getPageHost() {
        return controller;
    }

    /** 页面进入的转场，默认无 */
    public void setupTransition(ViewGroup child) {
    }

    /**
     * Passing zero for both the enter and exit animation turns off the pending transition.
     */
    protected void skipTransitionAnimation() {
        overridePendingTransition(0, 0);
    }

    /** 调整页面区域的外边距，默认不调整 */
    public void adjustLayoutMargins(View pageContentView) {
    }

    public int getTopMargin() {
        return 0;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean isPageFinishing() {
        return isFinishing();
    }

    public final boolean isClosing() {
        // True as soon as finishContainer runs, even before the framework reports isFinishing.
        return closing || isFinishing();
    }

    public final void finishContainer() {
        closing = true;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onHostStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before onHostResume, so the controller already sees the host as visible while it
        // resumes.
        visible = true;
        onHostResume();
    }

    @Override
    protected void onPause() {
        // Cleared before forwarding, so isHostVisible already returns false while the controller
        // pauses.
        visible = false;
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        onHostStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        onHostDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the container id is added on top of the framework's saved state.
        controller.saveContainerId(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The runnable is built and run at once on this thread, not posted for later.
        ActivityResultRunnable.create(controller, requestCode, resultCode, data).run();
    }

    @Override
    public void onBackPressed() {
        // The controller gets the back press first. The default handling, which finishes the
        // Activity, runs only when there is no controller yet or it returns false.
        if (controller == null || !controller.onBackPressed(false)) {
            super.onBackPressed();
        }
    }

    // ---- ContainerHost ----

    @Override
    public void onHostCreate() {
    }

    @Override
    public void onHostStart() {
    }

    @Override
    public void onHostResume() {
        controller.onResume();
    }

    @Override
    public void onHostStop() {
    }

    @Override
    public void attachView(View view) {
        // The attachToContainer hook receives the page area before the view is added; the view
        // then fills it with MATCH_PARENT in both directions.
        attachToContainer(controller.getContentView());
        controller.getContentView().addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHostDestroy() {
        controller.release();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isHostVisible() {
        return visible;
    }

    @Override
    public boolean isHostActive() {
        // Active means resumed and not finishing, whereas isHostVisible ignores finishing.
        return visible && !isFinishing();
    }

    @Override
    public boolean isHostReady() {
        return controller != null && controller.isReady();
    }

    @Override
    public boolean isHostPaused() {
        return !visible;
    }

    @Override
    public void onHostRefresh() {
        PageContainer.refreshHost(controller);
    }

    @Override
    public boolean isHostFinishing() {
        return isPageFinishing();
    }

    @Override
    public int getHostTheme() {
        return resolveThemeResId();
    }

    private int resolveThemeResId() {
        try {
            // Reads the theme declared for this Activity in the manifest. Any failure in the
            // lookup, such as NameNotFoundException, gives 0.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getHostName() {
        return getClass().getName();
    }

    @Override
    public String getHostPath() {
        return controller != null ? controller.pagePath : null;
    }

    @Override
    public String getPageUrl() {
        Uri data = getIntent().getData();
        return data != null ? data.toString() : null;
    }

    @Override
    public Map<String, String> getPageQuery() {
        // Builds a new map on each call from the launch URI's query. Opaque URIs are skipped
        // because getQueryParameterNames throws for them. A name that repeats keeps only its first
        // value, since getQueryParameter returns the first one.
        Map<String, String> query = new HashMap<>();
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                query.put(name, data.getQueryParameter(name));
            }
        }
        return query;
    }

    @Override
    public Intent createIntent(@NonNull String pageKey, @Nullable Bundle pageData) {
        // Targets this same Activity class, so a subclass opens another instance of itself.
        // pageData is added last, so it can overwrite appId or targetPath.
        Intent intent = new Intent(this, getClass());
        intent.putExtra("appId", controller != null ? controller.mscAppId : null);
        intent.putExtra("targetPath", pageKey);
        if (pageData != null) {
            intent.putExtras(pageData);
        }
        return intent;
    }

    @Override
    public String getHostId() {
        // Uses the Activity's hashCode when onCreate has not yet built the controller.
        return String.valueOf(controller != null ? controller.getPageIndex() : hashCode());
    }

    @Override
    public void attachToContainer(ViewGroup viewGroup) {
    }

    @Override
    public boolean isHostTransparent() {
        return isTransparent();
    }

    @Override
    public View getRootView() {
        // Finds msc_root in the layout set in onCreate; returns null before setContentView.
        return findViewById(ResourceIds.msc_root);
    }
}
