/*
 * Installs one instance of this class as ComponentHornDelegate's delegate, answering component
 * flag queries. init checks a static flag before taking the class lock and again inside it, so a
 * second caller installs nothing. Most methods forward to the matching MRNCommonConfig getter.
 * shouldDestroyDomeTreeOriginal reads ImageConfig, and two methods return a fixed true.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.horn.ComponentHornDelegate;
import com.meituan.android.mrn.horn.IComponentHornConfigInterface;

import java.util.List;

public class MRNComponentHornConfigDelegate implements IComponentHornConfigInterface {

    /**
     * Set only after the delegate is installed. It is read both outside and inside the lock.
     */
    private static boolean sIsInitialized = false;

    public static void init() {
        if (sIsInitialized) {
            return;
        }
        synchronized (MRNComponentHornConfigDelegate.class) {
            if (sIsInitialized) {
                return;
            }
            ComponentHornDelegate.setComponentHornDelegate(new MRNComponentHornConfigDelegate());
            sIsInitialized = true;
        }
    }

    @Override
    public boolean enableFixLineBreakWidthZero() {
        return MRNCommonConfig.getInstance().enableFixLineBreakWidthZero();
    }

    @Override
    public boolean enableFixLineBreakWidthPercent() {
        return MRNCommonConfig.getInstance().enableFixLineBreakWidthPercent();
    }

    @Override
    public List<String> getPullSlidePageSpecialPhoneModel() {
        return MRNCommonConfig.getInstance().getPullSlidePageSpecialPhoneModel();
    }

    @Override
    public boolean enableUseMixedArrangement() {
        return MRNCommonConfig.getInstance().enableUseMixedArrangement();
    }

    @Override
    public boolean shouldDestroyDomeTreeOriginal() {
        // Reads from ImageConfig, not MRNCommonConfig like the other methods.
        return ImageConfig.getInstance().shouldDestroyDomeTreeOriginal();
    }

    @Override
    public boolean enableFixWordWrapping() {
        return MRNCommonConfig.getInstance().enableFixWordWrapping();
    }

    @Override
    public boolean enableNewLineBreak() {
        return MRNCommonConfig.getInstance().enableNewLineBreak();
    }

    @Override
    public boolean shouldUseMtVodVideo() {
        // A fixed value that no config switch can change. shouldUseDeprecatedMRNWebView is fixed
        // the same way.
        return true;
    }

    @Override
    public boolean shouldUseDeprecatedMRNWebView() {
        return true;
    }

    @Override
    public boolean enableUnderline() {
        return MRNCommonConfig.getInstance().enableUnderline();
    }

    @Override
    public boolean enableRichTextFeatures() {
        return MRNCommonConfig.getInstance().enableRichTextFeatures();
    }

    @Override
    public boolean enableGenerateViewId() {
        return MRNCommonConfig.getInstance().enableGenerateViewId();
    }

    @Override
    public boolean enableStandardCloseForBottomSheetView() {
        return MRNCommonConfig.getInstance().enableStandardCloseForBottomSheetView();
    }

    @Override
    public boolean enableBottomSheetCollapsedOnly() {
        return MRNCommonConfig.getInstance().enableBottomSheetCollapsedOnly();
    }

    @Override
    public boolean enableFixPageViewId() {
        // Backed by MRNCommonConfig.getFixPageViewIdSwitch, whose name differs from this method's.
        return MRNCommonConfig.getInstance().getFixPageViewIdSwitch();
    }
}
