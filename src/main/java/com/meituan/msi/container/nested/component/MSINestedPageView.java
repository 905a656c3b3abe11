/*
 * Hosts a nested child page inside a FrameLayout component. Initialization sets the layout, a
 * generated view id and a tag, asks the provider registered for the page type to create the child
 * page, and inserts the page's content. Content that is a View is added directly. Content that is
 * a Fragment is added to the activity's fragment manager using this view's id, or put off until
 * attach through needRemount. Child state callbacks become dispatched load and size events and
 * resize this view, while parent lifecycle calls and invoker or event queries are forwarded to the
 * wrapped page when one exists. initPageView must run first, because it sets the dispatcher that
 * every event needs.
 */
package com.meituan.msi.container.nested.component;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.container.nested.api.IMSINestedChildPage;
import com.meituan.msi.container.nested.api.IMSINestedChildPageProvider;
import com.meituan.msi.container.nested.api.IMSINestedChildPageStateCallback;
import com.meituan.msi.container.nested.api.ChildPageInvoker;
import com.meituan.msi.container.nested.bean.MSINestedChildPageParam;
import com.meituan.msi.container.nested.component.api.MSIPageViewParam;
import com.meituan.msi.container.nested.component.event.ErrorEvent;
import com.meituan.msi.container.nested.component.event.OnLoadEvent;
import com.meituan.msi.container.nested.component.event.SizeChangeEvent;
import com.meituan.msi.container.nested.core.MSINestedHelper;
import com.meituan.msi.container.nested.utils.NestedPageViewUtils;
import com.meituan.msi.container.nested.utils.PerformanceMonitor;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.log.ApiLog;

import java.util.Collections;
import java.util.Map;

@MsiComponent(docName = "MSINestedPageView", name = "MSINestedPageView", property = MSIPageViewParam.class)
public class MSINestedPageView extends FrameLayout implements
        IMsiComponent<MSIPageViewParam>, IMSINestedChildPage, ILifecycle, OnAttachStateChangeListener {

    /**
     * Event names sent through the dispatcher for load results, size changes and errors.
     */
    private static final String EVENT_ON_LOAD = "NestedPageView.onLoad";
    private static final String EVENT_ON_SIZE_CHANGE = "NestedPageView.onSizeChange";
    private static final String EVENT_ON_ERROR = "NestedPageView.onError";

    /**
     * Error codes sent in ErrorEvent: the first when the context is not a FragmentActivity, the
     * second when no provider is found during an update, and the third when no provider is found
     * during creation.
     */
    private static final int ERROR_CODE_FRAGMENT_ACTIVITY_INVALID = 20001;
    private static final int ERROR_CODE_PROVIDER_NULL = 20002;
    private static final int ERROR_CODE_NO_PROVIDER = 20003;

    /**
     * Set to true only in initPageView. updateProperties never changes it, and it switches
     * onMeasure into content-height mode.
     */
    private boolean autoHeight;

    /**
     * Built by setupViewTag. Used both as this view's tag and as the tag of any Fragment added for
     * the child page.
     */
    private String viewTag;
    private String viewId;

    /**
     * Wrapped child page returned by the provider. It stays null when no provider exists, so every
     * forwarding method checks it first.
     */
    private IMSINestedChildPage page;
    private MsiContext msiContext;
    private IMsiDispatcher dispatcher;

    /**
     * Content taken from the child page's container view. Whether it is a View or a Fragment
     * decides how it gets inserted.
     */
    private Object nestedPage;

    /**
     * Size last applied by handleSizeChange, starting at 0. It is used to drop repeated size
     * reports, so a first report of 0x0 is ignored.
     */
    private int lastWidth;
    private int lastHeight;

    // Fragment未能在插入时添加，需要在attach到窗口时重新添加Fragment
    private boolean needRemount;

    /**
     * Passed to provider.create, so the child page reports load results and size changes back
     * through these methods.
     */
    IMSINestedChildPageStateCallback childPageStateCallback = new IMSINestedChildPageStateCallback() {
        @Override
        public void onLoadSuccess() {
            long loadTime = PerformanceMonitor.getLoadTime();
            ApiLog.loganLogic("MSINestedPageView onLoadSuccess loadTime = " + loadTime);
            // On success the OnLoadEvent carries code 0 and "success", plus the load, attach and
            // insert timings from PerformanceMonitor.
            dispatcher.dispatchEvent(EVENT_ON_LOAD, new OnLoadEvent(viewId, 0, "success", loadTime,
                    PerformanceMonitor.getAttachToWindowTime(), PerformanceMonitor.getInsertChildPageTime()));
        }

        @Override
        public void onLoadFailure(int code, @NonNull String msg) {
            long loadTime = PerformanceMonitor.getLoadTime();
            ApiLog.loganLogic("MSINestedPageView onLoadFailure loadTime = " + loadTime);
            dispatcher.dispatchEvent(EVENT_ON_LOAD, new OnLoadEvent(viewId, code, msg, loadTime,
                    PerformanceMonitor.getAttachToWindowTime(), PerformanceMonitor.getInsertChildPageTime()));
        }

        @Override
        public void onSizeChange(final int width, final int height) {
            // Skips reports that match the size already applied. This avoids a new event and
            // another layout pass for the same size.
            if (width == lastWidth && height == lastHeight) {
                return;
            }
            handleSizeChange(width, height);
        }
    };

    /**
     * Created lazily by getPageLifecycleCallback, and the same instance is reused on later calls.
     */
    private IPageLifecycleCallback pageLifecycleCallback;

    public MSINestedPageView(Context context) {
        super(context);
        // Listens to its own attach state, so a Fragment that could not be added yet can be added
        // once the view attaches.
        addOnAttachStateChangeListener(this);
    }

    /**
     * Adds the Fragment held in nestedPage to the hosting activity, using this view's id as the
     * container and viewTag as the tag. Callers check that nestedPage is a Fragment before
     * calling. If the context is not a FragmentActivity, an error event is sent and nothing is
     * added.
     */
    private void addNestedPageFragment() {
        ApiLog.loganLogic("MSINestedPageView addNestedPageFragment");
        Context context = getContext();
        if (!(context instanceof FragmentActivity)) {
            dispatchErrorEvent(ERROR_CODE_FRAGMENT_ACTIVITY_INVALID, "MSINestedPageView addNestedPageFragment context is not FragmentActivity");
            return;
        }
        Fragment nestedFragment = ((Fragment) nestedPage);
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.add(getId(), nestedFragment, viewTag);
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but that transaction can then be lost. The commit runs later, not right away.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Inserts the child page's content. A View is added immediately, and a Fragment is added only
     * when this view is attached. Otherwise needRemount is set. A null page does nothing.
     */
    private void addSubContainer2Parent(IMSINestedChildPage wrappedContainer) {
        if (wrappedContainer == null) {
            return;
        }
        ViewFragment containerView = wrappedContainer.getContainerView();
        nestedPage = containerView.getNestedPage();
        if (nestedPage instanceof View) {
            addView((View) nestedPage);
            PerformanceMonitor.markInsertChildPage();
            return;
        }
        // The fragment manager looks up the container by getId() in the activity's view hierarchy,
        // so this view must already be attached.
        if (isAttachedToWindow() && nestedPage instanceof Fragment) {
            addNestedPageFragment();
            PerformanceMonitor.markInsertChildPage();
            return;
        }
        // 尚未attach到窗口，延迟到attach时再添加Fragment
        ApiLog.loganLogic("MSINestedPageView addSubContainer2Parent need remount when attach!");
        // This is also reached when nestedPage is neither a View nor a Fragment. In that case
        // onViewAttachedToWindow does nothing, because it only handles Fragments.
        needRemount = true;
    }

    private void createAndAddChildPage(MSIPageViewParam param, IMSIInvoker invoker) {
        // page is null when no provider was found, and addSubContainer2Parent then returns without
        // adding anything.
        page = createWrappedContainer(param, invoker);
        addSubContainer2Parent(page);
    }

    private IMSINestedChildPage createWrappedContainer(MSIPageViewParam param, IMSIInvoker invoker) {
        ApiLog.loganLogic("MSINestedPageView start createWrappedContainer");
        // The provider is chosen by param.type through MSINestedHelper. A missing provider sends
        // an error event and leaves no child page.
        IMSINestedChildPageProvider provider = MSINestedHelper.getMSINestedChildPageProvider(param.type);
        if (provider == null) {
            dispatchErrorEvent(ERROR_CODE_NO_PROVIDER, "createWrappedContainer no provider");
            return null;
        }
        MSINestedChildPageParam initParam =
                new MSINestedChildPageParam(param.url, param.pageDataType,
                        param.pageData, param.autoHeight, param.minHeight, param.maxHeight, param.dataId, param.extra);
        ApiLog.loganLogic("MSINestedPageView end createWrappedContainer");
        // The provider gets this view's context, the copied parameters, the invoker and
        // childPageStateCallback for later load and size reports.
        IMSINestedChildPage wrap = provider.create(getContext(), initParam, invoker, childPageStateCallback);
        return wrap;
    }

    /**
     * The size is sent in dp but applied in px. For example, width 1080 px at density 3 gives
     * 1080/3 + 0.5 = 360.5, which is sent as 360. getLayoutParams is non-null here because
     * setupLayout set it during initialization.
     */
    private void handleSizeChange(int width, int height) {
        dispatcher.dispatchEvent(EVENT_ON_SIZE_CHANGE, new SizeChangeEvent(viewId, px2dp(width), px2dp(height)));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        lastHeight = layoutParams.height;
        lastWidth = layoutParams.width;
    }

    /**
     * Rounds to the nearest dp by adding 0.5 before truncating. For example, 100 px at density
     * 2.625 gives 38.09 + 0.5, which becomes 38.
     */
    private static int px2dp(float pxValue) {
        final float scale = ApiPortalGlobalEnv.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public IMSIInvoker getChildMSIInvoker() {
        if (page == null) {
            return null;
        }
        return page.getChildMSIInvoker();
    }

    @Override
    public Map<String, String> getEventExtraParams() {
        if (page == null) {
            return Collections.emptyMap();
        }
        return page.getEventExtraParams();
    }


    /**
     * Lazily builds a callback that maps parent resume, pause and destroy to appear, disappear and
     * destroy on this view, which forwards them to the wrapped page.
     */
    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        if (pageLifecycleCallback == null) {
            pageLifecycleCallback = new IPageLifecycleCallback() {
                @Override
                public void onPageResume(int pageId, LifecycleData lifecycleData) {
                    MSINestedPageView.this.onParentPageAppear();
                }

                @Override
                public void onPagePaused(int pageId, LifecycleData lifecycleData) {
                    MSINestedPageView.this.onParentPageDisappear();
                }

                @Override
                public void onPageDestroy(int pageId, LifecycleData lifecycleData) {
                    MSINestedPageView.this.onParentPageDestroy();
                }
            };
        }
        return pageLifecycleCallback;
    }

    /**
     * Returns a new wrapper around this view on every call.
     */
    @Override
    @NonNull
    public ViewFragment getContainerView() {
        return new ViewFragment(this);
    }

    /**
     * Delegates to ChildPageInvoker with this view as the target page. The method is final, so
     * subclasses cannot reroute the call.
     */
    @Override
    public final void invokeChild(String apiKey, JsonObject data, ApiCallback callback) {
        ChildPageInvoker.invokeChild(this, apiKey, data, callback);
    }

    @Override
    public final String invokeChildSync(String apiKey, JsonObject data) {
        return ChildPageInvoker.invokeChildSync(this, apiKey, data);
    }

    /**
     * Order matters here. The dispatcher is set first because creating the child page may send an
     * error event. viewId is set before setupViewTag uses it. setupLayout assigns the id that a
     * Fragment needs as its container.
     */
    void initPageView(MsiContext msiContext, String viewId, MSIPageViewParam param, IMSIInvoker invoker) {
        this.viewId = viewId;
        this.msiContext = msiContext;
        dispatcher = msiContext.getEventDispatcher();
        setupLayout();
        setupViewTag(param.type);
        createAndAddChildPage(param, invoker);
        if (param.autoHeight) {
            this.autoHeight = true;
        }
    }

    /**
     * In autoHeight mode, the height becomes the tallest child that is not GONE. For example,
     * children measuring 200 and 350 give 350. The width is the spec size when the mode is
     * EXACTLY; otherwise it is the suggested minimum width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED height lets each child report its full content height instead of being
        // clipped to the parent.
        int hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, hMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        int width2 = widthMode == MeasureSpec.EXACTLY ? width : getSuggestedMinimumWidth();
        setMeasuredDimension(width2, maxHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onParentPageAppear() {
        if (page != null) {
            page.onParentPageAppear();
        }
    }

    @Override
    public void onParentPageDestroy() {
        if (page != null) {
            page.onParentPageDestroy();
        }
    }

    @Override
    public void onParentPageDisappear() {
        if (page != null) {
            page.onParentPageDisappear();
        }
    }

    /**
     * Completes a Fragment insertion that was put off because the view was not yet attached.
     * Clearing the flag means a later re-attach does not add the Fragment again.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
        if (needRemount && nestedPage instanceof Fragment) {
            PerformanceMonitor.markAttachToWindow();
            addNestedPageFragment();
            PerformanceMonitor.markInsertChildPage();
            needRemount = false;
        }
    }

    /**
     * Nothing is undone on detach, so content added earlier stays in place.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {

    }

    /**
     * Lets the wrapped page rename events. With no page the name is returned unchanged.
     */
    @Override
    public String replaceEventName(@NonNull String name) {
        if (page == null) {
            return name;
        }
        return page.replaceEventName(name);
    }

    /**
     * Rebuilds the parameters and asks the provider for the new type to update the existing page,
     * which may be null. The method returns false for a null parameter or a missing provider, and
     * otherwise returns the provider's result.
     */
    boolean updateProperties(MSIPageViewParam pageViewParam) {
        if (pageViewParam == null) {
            ApiLog.loganLogic("MSINestedPageView updateProperties param is null");
            return false;
        }

        IMSINestedChildPageProvider provider = MSINestedHelper.getMSINestedChildPageProvider(pageViewParam.type);
        if (provider == null) {
            dispatchErrorEvent(ERROR_CODE_PROVIDER_NULL, "MSINestedPageView updateProperties provider is null");
            ApiLog.loganLogic("MSINestedPageView updateProperties provider is null");
            return false;
        }

        MSINestedChildPageParam initParam =
                new MSINestedChildPageParam(pageViewParam.url, pageViewParam.pageDataType,
                        pageViewParam.pageData, pageViewParam.autoHeight, pageViewParam.minHeight,
                        pageViewParam.maxHeight, pageViewParam.dataId, pageViewParam.extra);
        boolean update = provider.update(page, initParam, msiContext.getMSIInvoker());
        ApiLog.loganLogic("MSINestedPageView updateProperties update:" + update);
        return update;
    }

    /**
     * Full parent width and content height. The generated id is also the container id used when
     * adding a Fragment.
     */
    private void setupLayout() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setId(NestedPageViewUtils.generateViewId());
    }

    /**
     * Plain concatenation. For example, type "a", viewId "12" and uptime 5000 give "a125000",
     * which keeps tags from different views apart.
     */
    private void setupViewTag(String tag) {
        viewTag = (tag + viewId + SystemClock.uptimeMillis());
        setTag(viewTag);
    }

    /**
     * A null parameter returns null and skips initialization. The load timer starts before
     * initialization, so the reported load time includes page creation. containerId is used as
     * viewId.
     */
    @Override
    public View initView(String containerId, String pageId, MSIPageViewParam param, MsiContext msiContext) {
        if (param == null) {
            return null;
        }

        PerformanceMonitor.markLoadStart();
        ApiLog.loganLogic("MSINestedPageView initView");
        initPageView(msiContext, containerId, param, msiContext.getMSIInvoker());
        return this;
    }

    /**
     * containerId and tagId are not used. Only the new parameters are applied.
     */
    @Override
    public boolean updateComponentView(String containerId, String tagId, MSIPageViewParam param) {
        return updateProperties(param);
    }

    /**
     * Needs the dispatcher that initPageView sets.
     */
    private void dispatchErrorEvent(int code, String errorMsg) {
        dispatcher.dispatchEvent(EVENT_ON_ERROR, new ErrorEvent(viewId, code, errorMsg));
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}
