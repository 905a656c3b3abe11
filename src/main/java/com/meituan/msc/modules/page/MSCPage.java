/*
 * Declares the contract a mini-program page exposes to the rest of the runtime, joining reporting,
 * managed-module and view-delegate roles in one type. Callers reach the page's renderer, render
 * context, transition and loader through it, and query layout state such as height, scroll offset
 * and window location. Keyboard handling is driven through paired add and remove observer calls.
 * Background styling, scroll bounce and pull-down refresh are overrides of supertype methods that
 * also carry @MSCMethod.
 */
package com.meituan.msc.modules.page;

import android.view.View;

import androidx.annotation.Size;

import com.meituan.msc.modules.manager.MSCManaged;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.page.custom.CustomPage;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RenderContext;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.transition.PageTransition;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;

import java.util.Map;

import javax.annotation.Nullable;

public interface MSCPage extends JarvisReporter, MSCManaged, PageViewDelegate {
    Map<String, String> getQueryParams();

    void addKeyboardHeightObserver(IKeyBoardHeightChangeObserver iKeyBoardHeightChangeObserver);

    int getPageId();

    void setFullScreen(boolean isFullscreen);

    PageRenderer getPageRenderer();

    /** 同 getPageRenderer */
    default PageRenderer getRenderer() {
        // Only getPageRenderer needs implementing; this default keeps both accessors returning the
        // same renderer unless an implementer overrides one alone.
        return getPageRenderer();
    }

    void dispatchMessage(int i10, int i11, MsiContext msiContext);

    boolean isActive();

    void adjustPosition(int contentHeight, int reason, boolean resizeMode);

    void adjustPosition(View view, String viewTag, int pageHeight, int currentInset, int iType);

    boolean isLoaded();

    PageTransition getTransition();

    @Override
    @MSCMethod
    void disableScrollBounce(boolean disable);

    boolean isWidget();

    RenderContext getRenderContext();

    int getContentHeight();

    int getHeight();

    int getId();

    /**
     * The array must hold exactly two elements, which the implementation fills in place since
     * nothing is returned.
     */
    void getLocationInWindow(@Size(2) int[] iArr);

    String getPagePath();

    RendererType getRendererType();

    CustomPage getCustomPage();

    boolean isDestroyed();

    int getPageIndex();

    void setBottomInset(int size);

    void setTransition(PageTransition transition);

    void onDestroy();

    void removeKeyboardHeightObserver(IKeyBoardHeightChangeObserver keyBoardHeightChangeObserver);

    int getScrollY();

    PageOptions getPageOptions();

    PageViewGroup getPageViewGroup();

    /**
     * May be null, so callers must check before use.
     */
    @Nullable
    PageLoader getPageLoader();

    @Override
    @MSCMethod
    void setBackgroundColor(int color);

    @Override
    @MSCMethod
    void setBackgroundTextStyle(boolean isDarkColor);

    @Override
    @MSCMethod
    void startPullDownRefresh();

    @Override
    @MSCMethod
    void stopPullDownRefresh();

    @Nullable
    int[] getPageOffset();

    PageWebViewProvider getWebViewHost();

    boolean isScrollable();

    int getStackDepth();

    View getPageView();
}
