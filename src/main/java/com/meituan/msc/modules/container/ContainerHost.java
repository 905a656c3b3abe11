/*
 * Defines what a container needs from the Android host that shows it: host lifecycle callbacks,
 * Activity and Window access, view attachment, starting activities through intents, and page
 * identity such as id, name, path, URL and query. Because the interface also extends
 * LifecycleOwner, callers can observe the host's lifecycle directly as well as through these
 * callbacks.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 容器宿主接口
 */
public interface ContainerHost extends androidx.lifecycle.LifecycleOwner {

    void onHostCreate();

    void onHostStart();

    void onHostResume();

    void onHostStop();

    void attachView(View view);

    void onHostDestroy();

    Activity getActivity();

    boolean isHostVisible();

    boolean isHostActive();

    boolean isHostReady();

    boolean isHostPaused();

    void onHostRefresh();

    boolean isHostFinishing();

    int getHostTheme();

    Intent getIntent();

    String getHostName();

    String getHostPath();

    String getPageUrl();

    Map<String, String> getPageQuery();

    /**
     * 创建要显示的 page 的 Intent.
     *
     * @param pageKey  page key
     * @param pageData page data
     */
    Intent createIntent(@NonNull String pageKey, @Nullable Bundle pageData);

    String getHostId();

    /**
     * 将Host中的视图内容设置到 Container
     */
    void attachToContainer(ViewGroup viewGroup);

    boolean isHostTransparent();

    <T extends View> T findViewById(int id);

    View getRootView();

    Window getWindow();

    /**
     * Mirrors the three-argument Activity.startActivityForResult, with an options bundle that may
     * be null.
     */
    void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle bundle);
}
