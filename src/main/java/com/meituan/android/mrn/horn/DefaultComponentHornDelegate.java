/*
 * Default component config: a stateless singleton whose methods return fixed answers.
 * enableGenerateViewId, shouldUseDeprecatedMRNWebView, the line-break switches other than
 * enableFixWordWrapping, mixed arrangement, rich text and underline return true. The video,
 * dome-tree, bottom-sheet, page-view-id and word-wrapping switches return false.
 */
package com.meituan.android.mrn.horn;

import java.util.List;

public class DefaultComponentHornDelegate implements IComponentHornConfigInterface {

    /**
     * Created eagerly with a private constructor, so getInstance returns this one object every
     * time.
     */
    private static final DefaultComponentHornDelegate sInstance = new DefaultComponentHornDelegate();

    public static DefaultComponentHornDelegate getInstance() {
        return sInstance;
    }

    private DefaultComponentHornDelegate() {
    }

    @Override
    public boolean enableGenerateViewId() {
        return true;
    }

    @Override
    public List<String> getPullSlidePageSpecialPhoneModel() {
        // Returns no model list at all rather than an empty one, so callers must handle null.
        return null;
    }

    @Override
    public boolean shouldUseMtVodVideo() {
        return false;
    }

    @Override
    public boolean shouldUseDeprecatedMRNWebView() {
        return true;
    }

    @Override
    public boolean shouldDestroyDomeTreeOriginal() {
        return false;
    }

    @Override
    public boolean enableNewLineBreak() {
        return true;
    }

    @Override
    public boolean enableUseMixedArrangement() {
        return true;
    }

    @Override
    public boolean enableStandardCloseForBottomSheetView() {
        return false;
    }

    @Override
    public boolean enableBottomSheetCollapsedOnly() {
        return false;
    }

    @Override
    public boolean enableFixLineBreakWidthPercent() {
        return true;
    }

  @Override
  public boolean enableFixPageViewId() {
    return false;
  }

  @Override
    public boolean enableFixWordWrapping() {
        return false;
    }

    @Override
    public boolean enableRichTextFeatures() {
        return true;
    }

    @Override
    public boolean enableUnderline() {
        return true;
    }

    @Override
    public boolean enableFixLineBreakWidthZero() {
        return true;
    }
}
