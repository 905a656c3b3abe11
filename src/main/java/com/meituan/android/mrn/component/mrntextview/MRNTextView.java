/*
 * Extends the React Native text view with optional rich text, text selection, a custom selection
 * menu and ellipsis-aware truncation. Two Horn switches are read once in the constructor. The rich
 * text one decides whether the config and the MRNTextViewUtils helper exist at all, so every
 * delegating method null-checks them. The setters write into MRNTextViewConfig and then push the
 * affected sub-config to the helper through applyConfig. mFullTextForTruncation and mIsTruncating
 * are shared between both setText overrides and handleSupportWordWrappingV2, so the full text
 * survives the shortened text that truncation feeds back into setText.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.react.views.text.ReactTextView;
import com.meituan.android.mrn.horn.ComponentHornDelegate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * MRNText 核心功能实现：
 * 1. 富文本、文字块点击能力
 * 2. 文本选择能力
 * 3. 自定义选中菜单
 * 4. 省略号折行
 */
public class MRNTextView extends ReactTextView {

    /**
     * 是否将省略号放到最后一行的最后一个文字之后（支持省略号折行）
     */
    private boolean mEllipsizeSupportWordWrapping = false;

    /**
     * 标记截断进行中，此时 setText 不再覆盖用于截断的完整文本
     */
    private final AtomicBoolean mIsTruncating = new AtomicBoolean(false);

    /**
     * 存储完整文本用于截断计算
     */
    private final AtomicReference<CharSequence> mFullTextForTruncation = new AtomicReference<>();

    /**
     * RN层传入文本
     */
    private CharSequence mText;

    /**
     * 配置管理类 - 统一管理所有配置
     */
    private MRNTextViewConfig mConfig;
    /**
     * 功能工具类 - 统一管理所有功能逻辑
     */
    private MRNTextViewUtils mMRNTextViewUtils;

    /**
     * RN侧开关状态 - 来自 Horn 配置，在构造时初始化，避免运行时反复访问
     */
    private final boolean mEnableRichTextFeatures;

    /**
     * 是否启用新的截断逻辑 - 来自 Horn 配置
     */
    private boolean mEnableFixWordWrapping;

    /**
     * Both Horn values are final for the view's lifetime (mEnableFixWordWrapping is not reassigned
     * anywhere shown), so toggling Horn affects only newly created views. When rich text features
     * are off, mConfig and mMRNTextViewUtils stay null and every feature setter below becomes a
     * no-op.
     */
    public MRNTextView(Context context) {
        super(context);

        // 在构造时获取Horn配置，避免运行时反复访问
        this.mEnableRichTextFeatures = ComponentHornDelegate.getHornConfig().enableRichTextFeatures();
        this.mEnableFixWordWrapping = ComponentHornDelegate.getHornConfig().enableFixWordWrapping();

        // 根据配置决定是否初始化功能模块
        if (this.mEnableRichTextFeatures) {
            mConfig = new MRNTextViewConfig();
            initializeUtilities();
            setupEventListeners();
        }
    }

    /**
     * 处理换行后使用自定义ellipsis情况，否则直接返回
     */
    @Override
    public CharSequence handleSupportWordWrapping(CharSequence text) {
        // Any Throwable from the V2 path is only logged, and execution falls through to the legacy
        // width-based cut below instead of failing the text update.
        try {
            if (mEnableFixWordWrapping) {
                return handleSupportWordWrappingV2(text);
            }
        } catch (Throwable e) {
            FLog.g("MRNTextView", e.toString());
        }

        // The legacy path uses the full view width without subtracting padding, unlike V2.
        int parentWidth = getWidth();
        if (parentWidth <= 0) {
            return text;
        }

        Layout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), parentWidth).build();
        } else {
            layout = new StaticLayout(text, getPaint(), parentWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, getIncludeFontPadding());
        }

        // With no line limit getMaxLines() is Integer.MAX_VALUE, so the text is returned
        // untouched. Example: maxLines 2 and a 4-line layout return the characters up to the end
        // of line index 1; there is no ellipsis here.
        int lines = getMaxLines();
        int lineCount = layout.getLineCount();
        if (lines >= 1 && lines < lineCount) {
            CharSequence subSequence = text.subSequence(0, layout.getLineEnd(lines - 1));
            return subSequence;
        } else {
            return text;
        }
    }

    /**
     * Cuts the text so the last allowed line, laid out as a single line, fits the available width.
     * The trimmed text is returned, or the input unchanged when no limit, width or overflow
     * applies.
     */
    public CharSequence handleSupportWordWrappingV2(CharSequence text) {
        // 获取自身宽度作为限制宽度
        int parentWidth = -1;

        // 如果已有测量宽度，使用 getMeasuredWidth()
        if (getMeasuredWidth() > 0) {
            parentWidth = getMeasuredWidth();
        }
        // 否则使用 getWidth()
        else {
            parentWidth = getWidth();
        }

        if (parentWidth <= 0) {
            return text;
        }
        // 计算可用宽度（去除左右内边距）
        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        //最大截断行数
        int maxLines = getMaxLines();
        // Integer.MAX_VALUE means no line limit, so nothing needs cutting.
        if (availableWidth <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return text;
        }

        // 获取完整文本用于截断计算
        if (mFullTextForTruncation.get() == null || text.length() > mFullTextForTruncation.get().length()) {
            mFullTextForTruncation.set(text);
        }

        CharSequence fullText = mFullTextForTruncation.get();
        // Consumed by the next setText(CharSequence, BufferType), which then skips recording its
        // argument as the full text. It is set on every pass that gets this far, even when nothing
        // ends up being cut.
        mIsTruncating.set(true);
        // 检查是否超出最大行数
        TextPaint paint = getPaint();
        boolean needManualTruncate = false;

        Layout fullLayout = null;
        // 创建布局来测量多行文本
        if (maxLines > 1) {
            fullLayout = createStaticLayout(fullText, 0, fullText.length(), paint, availableWidth, maxLines);
            int lineCount = fullLayout.getLineCount();

            if (lineCount > maxLines || (lineCount == maxLines &&
                    fullLayout.getLineEnd(maxLines - 1) < fullText.length())) {
                needManualTruncate = true;
            }
        } else {
            // A single-line limit always goes through the manual cut, and lastLineStart stays 0.
            needManualTruncate = true;
        }

        // 需要手动截断
        if (needManualTruncate) {
            // 获取要处理的行（使用ellipsize的最后一行）
            int lastLineStart = 0;
            if (fullLayout != null) {
                lastLineStart = fullLayout.getLineStart(maxLines - 1);
            }

            // 创建单行布局来测量
            StaticLayout singleLineLayout = createStaticLayout(
                    fullText, lastLineStart, fullText.length(), paint, Integer.MAX_VALUE, 1);

            // 计算应该保留的字符数
            float availableWidthFloat = (float) availableWidth;

            // 从可用宽度对应的位置开始，向前回退到不超出可用宽度为止
            int bestEnd;
            // Starts at the offset closest to the available width and steps back while that
            // offset's x position still exceeds it, never going below lastLineStart. Example:
            // availableWidth 300, offset found 58 at x 304, step to 57 at x 296, stop, keep 57
            // characters.
            for (bestEnd = singleLineLayout.getOffsetForHorizontal(0, availableWidthFloat); bestEnd > lastLineStart
                    && singleLineLayout.getPrimaryHorizontal(bestEnd) > availableWidthFloat; bestEnd--) {
            }

            // 计算最终的截断位置
            int finalEnd = bestEnd;

            if (finalEnd < fullText.length()) {
                fullText = fullText.subSequence(0, finalEnd);
            }
        }
        return fullText;
    }

    /**
     * Lays out text[start, end) with this view's line spacing and font padding. The builder path
     * also applies break strategy, hyphenation and the line cap; the pre-M constructor has none of
     * these.
     */
    private StaticLayout createStaticLayout(CharSequence text, int start, int end, TextPaint paint, int width, int maxLines) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder =
                    StaticLayout.Builder.obtain(text, start, end, paint, width)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                            .setIncludePad(getIncludeFontPadding())
                            .setBreakStrategy(getBreakStrategy())
                            .setHyphenationFrequency(getHyphenationFrequency())
                            .setMaxLines(maxLines);

            return builder.build();
        } else {
            // Android 6.0 以下使用构造方法
            @SuppressWarnings("deprecation")
            StaticLayout layout = new StaticLayout(
                    text, start, end, paint, width,
                    Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(),
                    getLineSpacingExtra(),
                    getIncludeFontPadding()
            );

            return layout;
        }
    }

    /**
     * 传递文字点击事件
     *
     * @param text 点击文本
     * @param data 自定义数据
     */
    private void dispatchClickableTextPress(String text, String data) {
        // Without the helper (rich text features off) clicks are dropped.
        if (mMRNTextViewUtils != null) {
            mMRNTextViewUtils.dispatchClickableTextPress(text, data);
        }
    }

    /**
     * 设置事件监听器
     */
    private void setupEventListeners() {
        if (mMRNTextViewUtils == null) {
            return;
        }
        // 设置气泡菜单事件监听
        mMRNTextViewUtils.setEventListener((MRNTextViewUtils.ActionModeEventListener) (action, text) -> {
            if (mMRNTextViewUtils != null) {
                mMRNTextViewUtils.dispatchBubbleMenuAction(action, text);
            }
        });

        // 设置文字点击事件监听
        mMRNTextViewUtils.setEventListener((MRNTextViewUtils.RichTextEventListener) new TextViewEventAdapter(this));
    }

    /**
     * Package-level static entry that forwards to the private dispatcher, so other classes in this
     * package can route a click into a given view.
     */
    static void onClickableTextPress(MRNTextView view, String text, String data) {
        view.dispatchClickableTextPress(text, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-ensures the selection menu callback each time the view is attached, after cleanup ran
        // on a previous detach.
        if (mEnableRichTextFeatures && mMRNTextViewUtils != null) {
            mMRNTextViewUtils.ensureActionModeCallback();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mEnableRichTextFeatures && mMRNTextViewUtils != null) {
            mMRNTextViewUtils.cleanup();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mEnableRichTextFeatures && mMRNTextViewUtils != null) {
            mMRNTextViewUtils.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * 设置可点击文本配置
     *
     * @param configs 可点击元素配置列表
     */
    public void setClickableTextConfig(List<MRNTextViewConfig.ClickableTextConfig> configs) {
        // The list is cleared and refilled in place, so holders of the same list see the update. A
        // null argument leaves it empty.
        if (mConfig != null && mConfig.richTextConfig != null) {
            if (mConfig.richTextConfig.clickableConfigs != null) {
                mConfig.richTextConfig.clickableConfigs.clear();
                if (configs != null) {
                    mConfig.richTextConfig.clickableConfigs.addAll(configs);
                }
            }

            if (mMRNTextViewUtils != null) {
                mMRNTextViewUtils.applyConfig(mConfig.richTextConfig);
            }
        }
    }

    /**
     * 设置自定义选中菜单
     *
     * @param actionModeConfig 选中菜单项列表
     */
    public void setCustomMenuConfig(ReadableMap actionModeConfig) {
        // Parsing happens even when mConfig is null. A null map yields an empty menu config, which
        // the helper still receives.
        MRNTextViewConfig.ActionModeConfig config = MRNTextViewConfig.ActionModeConfig.fromReadableMap(actionModeConfig, getContext());
        if (mConfig != null) {
            mConfig.actionModeConfig = config;
        }
        if (mMRNTextViewUtils != null) {
            mMRNTextViewUtils.applyConfig(config);
        }
    }

    /**
     * 设置一个标识：将省略号放到最后一行的最后一个文字之后
     * @param enable true-放到最后一行最后一个字后面，false-维持原样
     */
    public void setEllipsizeSupportWordWrapping(boolean enable) {
        // This field backs isSupportWordWrapping regardless of the Horn switch. Only the config
        // mirror depends on rich text features.
        this.mEllipsizeSupportWordWrapping = enable;
        if (mEnableRichTextFeatures && mConfig != null && mConfig.wordWrappingConfig != null) {
            mConfig.wordWrappingConfig.supportWordWrapping = enable;
        }
    }

    /**
     * 设置图片配置
     *
     * @param imgMap 图片映射
     * @param imageWidth 图片宽度
     * @param imageHeight 图片高度
     * @param imgPattern 图片模式
     */
    public void setImageConfig(Map<String, String> imgMap, int imageWidth, int imageHeight, String imgPattern) {
        if (mConfig != null && mConfig.richTextConfig != null) {
            if (mConfig.richTextConfig.imageMap != null) {
                // The map is replaced in place, and a null argument leaves it empty. Size and
                // pattern are stored as given, without validation.
                mConfig.richTextConfig.imageMap.clear();
                if (imgMap != null) {
                    mConfig.richTextConfig.imageMap.putAll(imgMap);
                }
            }

            // 设置图片宽高到配置中
            mConfig.richTextConfig.imageWidth = imageWidth;
            mConfig.richTextConfig.imageHeight = imageHeight;
            mConfig.richTextConfig.imgPattern = imgPattern;

            if (mMRNTextViewUtils != null) {
                mMRNTextViewUtils.applyConfig(mConfig.richTextConfig);
            }
        }
    }

    /**
     * 设置第一级开关：启用或禁用富文本渲染
     *
     * @param enabled true 表示启用富文本渲染，false 表示禁用
     */
    public void setRichTextRenderingEnabled(boolean enabled) {
        if (mConfig != null && mConfig.richTextConfig != null) {
            mConfig.richTextConfig.enabled = enabled;
        }

        if (mMRNTextViewUtils != null && mConfig != null) {
            mMRNTextViewUtils.applyConfig(mConfig.richTextConfig);
        }

        // 重新设置文本以应用新的状态
        if (enabled && !TextUtils.isEmpty(mText)) {
            setText(mText);
        }
    }

    /**
     * 设置第二级开关：启用或禁用文本选中功能
     *
     * @param enabled true 表示启用文本选中，false 表示禁用
     */
    public void setTextSelectionEnabled(boolean enabled) {
        if (mConfig != null && mConfig.textSelectionConfig != null) {
            mConfig.textSelectionConfig.enabled = enabled;
        }
        if (mConfig != null && mMRNTextViewUtils != null) {
            mMRNTextViewUtils.applyConfig(mConfig.textSelectionConfig);
        }
    }

    /**
     * 设置高亮颜色
     *
     * @param color 高亮颜色
     */
    public void setSelectionHighlightColor(int color) {
        if (mConfig != null && mConfig.textSelectionConfig != null) {
            mConfig.textSelectionConfig.highlightColor = color;
        }
        if (mMRNTextViewUtils != null) {
            // The helper receives the raw color. The config keeps the same value, from which
            // getProcessedHighlightColor can derive a capped-alpha version.
            mMRNTextViewUtils.setHighlightColor(color);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // 仅在用户文本积累时才记录，跳过截断触发的文本更新，保留原始完整文本用于后续截断计算
        if (mEnableFixWordWrapping && !mIsTruncating.getAndSet(false)) {
            mFullTextForTruncation.set(text);
        }

        // Without the helper, or with rich text rendering off in it, behaves exactly like the base
        // view.
        if (!mEnableRichTextFeatures || mMRNTextViewUtils == null || !mMRNTextViewUtils.isRichTextEnabled()) {
            super.setText(text, type);
            return;
        }

        // 文本非空时进行富文本处理，否则直接使用原始文本
        if (!TextUtils.isEmpty(text)) {
            // 存储原始文本，用于后续处理
            mText = text;

            // 使用工具类处理文本
            CharSequence processedText = mMRNTextViewUtils.processRichText(text);
            // 如果处理后的文本与原始文本不同，说明处理了链接 或 图片 tag
            if (processedText != text) {
                super.setText(processedText, type);
            }
        } else {
            super.setText(text, type);
        }
        // 每次SetText 后检查并确保ActionModeCallback已设置
        if (mMRNTextViewUtils != null) {
            mMRNTextViewUtils.ensureActionModeCallback();
        }
    }

    /**
     * 重写setText(ReactTextUpdate)方法，应用内边距并重置用于截断的完整文本
     */
    @Override
    public void setText(ReactTextUpdate update) {
        if (mEnableFixWordWrapping) {
            float paddingLeft = update.getPaddingLeft();
            float paddingTop = update.getPaddingTop();
            float paddingRight = update.getPaddingRight();
            float paddingBottom = update.getPaddingBottom();

            // The update marks an unset padding with -1. Padding is applied only when all four
            // sides are set, floored to whole pixels, so V2 subtracts the same padding the view
            // uses.
            if (paddingLeft != -1 && paddingTop != -1 && paddingRight != -1 && paddingBottom != -1) {
                setPadding((int) Math.floor(paddingLeft), (int) Math.floor(paddingTop), (int) Math.floor(paddingRight), (int) Math.floor(paddingBottom));
            }
            // Resetting here lets the next V2 pass record this update's text instead of keeping an
            // older, longer one.
            mFullTextForTruncation.set(null);
        }
        super.setText(update);
    }

    /**
     * 初始化功能模块
     */
    private void initializeUtilities() {
        mMRNTextViewUtils = new MRNTextViewUtils(this);
    }

    // Getters
    public MRNTextViewConfig getConfig() {
        return mConfig;
    }

    @Override
    public boolean isSupportWordWrapping() {
        // The base view queries this to decide whether handleSupportWordWrapping applies.
        return mEllipsizeSupportWordWrapping;
    }
}
