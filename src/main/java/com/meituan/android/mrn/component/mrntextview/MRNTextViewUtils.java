/*
 * Turns marked-up text into styled Android text for a React Native text view and runs its
 * selection menu. processRichText swaps image markers for one-character placeholder spans and
 * starts one Picasso RequestCreator load per image. When the last load reports back,
 * finishImageProcessing turns clickable markers into tappable spans, sets the result on the
 * TextView and posts a per-line layout event to JS. Selection support toggles selectability and
 * highlight color, and installs an ActionMode callback that replaces the system menu with
 * configured items; their clicks reach ActionModeEventListener with image placeholders written
 * back as [key] text.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.a_2;
import com.facebook.react.DrawableHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageSource;
import com.facebook.react.views.textinput.CenterImageSpan;
import com.meituan.android.mrn.component.mrntextview.MrnRichTextSpan.ClickableTextSpan;
import com.meituan.android.mrn.component.mrntextview.MrnRichTextSpan.PlaceholderImageSpan;
import com.meituan.android.mrn.horn.DefaultComponentHornDelegate;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.SizeReadyCallback;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.SimpleDrawableTarget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds one TextView and its ReactContext. When the view's context is not a ReactContext, those
 * fields stay null and most methods below return early after their null checks.
 */
public class MRNTextViewUtils {

    private static final String TAG = "MRNTextViewUtils";
    private static final String URL_REGEX = "^(https?)://[^\\s/$.?#].[^\\s]*$";

    // 静态变量：预编译URL正则Pattern以提高性能
    private static final Pattern URL_PATTERN = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);
    

    
    /**
     * Event name that dispatchOnRichTextLayoutEvent uses to send per-line metrics to the JS view
     * with the TextView's id.
     */
    private static final String EVENT_RICH_TEXT_LAYOUT = "topRichTextLayout";

    // 基础组件引用
    private final TextView mTextView;
    private final ReactContext mReactContext;
    private final Context mContext;
    
    // 配置对象
    private MRNTextViewConfig.RichTextConfig mRichTextConfig;
    private MRNTextViewConfig.TextSelectionConfig mTextSelectionConfig;
    private MRNTextViewConfig.ActionModeConfig mActionModeConfig;
    
    // 事件监听器
    private RichTextEventListener mRichTextEventListener;
    private ActionModeEventListener mActionModeEventListener;
    
    // 运行时状态
    private int mCustomHighlightColor = -1;
    /**
     * Built lazily by applyConfig(ActionModeConfig) and then reused. It is cleared there when the
     * config has no custom items, and ensureActionModeCallback posts it to the view again.
     */
    private ActionMode.Callback mCustomActionModeCallback;

    
    // 图片处理状态
    private boolean mIsProcessingImages = false;
    /**
     * The builder filled by the current image pass. Image callbacks compare their own builder with
     * this field, so a newer processRichText call, or finishImageProcessing setting it to null,
     * makes older callbacks return without effect.
     */
    private SpannableStringBuilder mPendingSpannable = null;
    /**
     * Counters for the current image pass. The total is the number of markers with a non-empty
     * URL, and each load success or failure adds one to mImagesLoaded until it reaches the total.
     */
    private int mTotalImagesToLoad = 0;
    private int mImagesLoaded = 0;

    
    // RichText事件回调接口（用于RichText功能）
    public interface RichTextEventListener {
        /**
         * Receives the visible text of the tapped span and the clickData of its
         * ClickableTextConfig.
         */
        void onClickableTextPress(String text, String clickData);
    }
    
    // ActionMode事件监听器（用于TextSelection ActionMode功能）
    public interface ActionModeEventListener {
        /**
         * Receives the configured action of the tapped custom menu item and the selected text,
         * with image placeholders written back as [key].
         */
        void onMenuItemClick(String action, String selectedText);
    }

    /**
     * Requires a TextView whose context is a ReactContext. Otherwise the view, context and every
     * config field start null, which turns processing, selection and dispatch methods into early
     * returns until an applyConfig call sets a config.
     */
    public MRNTextViewUtils(TextView textView) {
        if (textView == null || textView.getContext() == null || !(textView.getContext() instanceof ReactContext)) {
            mTextView = null;
            mReactContext = null;
            mContext = null;
            a_2.n(TAG, "init, textView is null");
            return;
        }
        mTextView = textView;
        mContext = textView.getContext();
        mRichTextConfig = new MRNTextViewConfig.RichTextConfig();
        mReactContext = (ReactContext) textView.getContext();
        
        // 创建 TextSelection 配置
        mTextSelectionConfig = new MRNTextViewConfig.TextSelectionConfig();
        mActionModeConfig = new MRNTextViewConfig.ActionModeConfig();
    }

    /**
     * 清理资源（空实现）
     */
    public void cleanup() {
    }



    /**
     * 应用 rich text 配置，若为 null 则使用默认配置
     */
    public void applyConfig(@Nullable MRNTextViewConfig.RichTextConfig config) {
        // A null argument resets to a newly constructed RichTextConfig rather than keeping the
        // previous one, so the image map and clickable configs of an earlier config stop applying.
        mRichTextConfig = (config != null) ? config : new MRNTextViewConfig.RichTextConfig();
    }

    /**
     * 处理富文本内容
     * 支持图片占位符、可点击文本和纯文本
     * 图片通过Picasso异步加载（HTTP链接或dio文件）
     * @param text 原始文本
     * @return 处理后的文本内容
     */
    public CharSequence processRichText( CharSequence text) {
        // The builder works on its own copy of the text, so replacing markers leaves the caller's
        // CharSequence unchanged.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        
        // 检查是否需要处理图片
        if (hasImageMarkers(spannable)) {
            // 有图片标记，使用异步加载
            mIsProcessingImages = true;
            // The async branch is taken when hasImageMarkers finds at least one marker whose key
            // maps to a non-empty URL. With imageMap {smile: url}, "hi [smile]" takes it, while
            // "hi [wave]" takes the synchronous branch and keeps [wave] as plain text. Storing the
            // builder here makes it the token that image callbacks check, and resetting both
            // counters starts a new pass.
            mPendingSpannable = spannable;
            mTotalImagesToLoad = 0;
            mImagesLoaded = 0;
            
            // 开始异步图片处理，但立即返回文本（不等待图片加载完成）
            processImageMarkers(spannable);
            // Returns the caller's original text with its markers still in it. The TextView
            // switches to the builder with placeholders, images and clickable spans later, when
            // finishImageProcessing calls setText.
            return text; // 立即返回，等待图片异步加载完成
        } else {
            // 没有图片标记，直接同步处理并立即显示
            processClickableMarkers(spannable);
            // Without images, clickable spans are applied right away and the layout event is
            // posted; the returned builder already carries those spans.
            dispatchOnRichTextLayoutEvent();
            return spannable;
        }
    }

    // ==================== 图片加载流程 ====================
    
    /**
     * 用加载完成的图片替换占位ImageSpan
     */
    private void updateImageSpan( Drawable drawable,  SpannableStringBuilder spannable,  MatchResult imageMatch) {

        // Called from a load callback after the placeholder pass, so imageMatch.start already
        // points at the single space that stands in for the marker.
        if (drawable == null || imageMatch == null || spannable == null) {
            return;
        }
        // Gives the loaded image the same imageWidth by imageHeight dp bounds as the placeholder,
        // so swapping the spans does not change the line layout. For example, 20 dp at density 3
        // gives 60 px.
        if (mRichTextConfig != null) {
            drawable.setBounds(0, 0, dp2px(mRichTextConfig.imageWidth), dp2px(mRichTextConfig.imageHeight));
        } else {
            drawable.setBounds(0, 0, 50, 50);
        }

        
        // The replacement keeps the image key from the marker, which getTextWithOriginalMarkers
        // later reads to write [key] back into selected text, and stores an empty URL.
        PlaceholderImageSpan reactImageSpan = new PlaceholderImageSpan(drawable, ImageSpan.ALIGN_BASELINE, imageMatch.content, "");

        // 位置验证：确保位置有效
        if (imageMatch.start < 0 || imageMatch.end > spannable.length()) {
            // 位置无效，跳过更新
            a_2.n(TAG, "Invalid span position, start: " + imageMatch.start + 
                  ", end: " + imageMatch.end + ", length: " + spannable.length());
            return;
        }
        
        // 检查位置是否被修改过
        if (!isPlaceHolderImageSpan(spannable, imageMatch.start, imageMatch.end)) {
            // 位置已被修改，跳过更新
            a_2.n(TAG, "Position has been modified, skip image update");
            return;
        }
        
        // Reaching this point means the range lies inside the builder and its last ImageSpan is a
        // PlaceholderImageSpan. The first PlaceholderImageSpan found at start is removed, then the
        // new one is set on the same one-character range.
        try {
            // 清理旧的占位ImageSpan
            ImageSpan[] spans = spannable.getSpans(imageMatch.start, imageMatch.start + 1, ImageSpan.class);
            for (ImageSpan s : spans) {
                if (s instanceof PlaceholderImageSpan) {
                    spannable.removeSpan(s);
                    break;
                }
            }

            // 设置新的ImageSpan
            spannable.setSpan(reactImageSpan, imageMatch.start, imageMatch.start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            // 位置无效，跳过更新
            a_2.g(TAG, "Index out of bounds when updating image span: " + e.getMessage());
        }
    }
    
    // ==================== 图片异步加载支持 ====================

    
    // 正则匹配结果
    private static class MatchResult {
        /**
         * Positions are mutable because processImageMarkers rewrites them after each marker is
         * replaced by one space. content is capture group 1, which is the image key or the
         * clickable text.
         */
        int start;
        int end;
        String content;
        
        MatchResult(int start, int end, String content) {
            this.start = start;
            this.end = end;
            this.content = content;
        }
    }

    
    // 检查spannableText中是否有待处理的图片占位符
    private boolean hasImageMarkers( SpannableStringBuilder spannableText) {
        // Called from processRichText to choose its branch. It compiles the pattern and scans the
        // text but changes nothing.
        if (mRichTextConfig == null || spannableText == null) {
            a_2.n(TAG, "hasImageMarkers call, null check fail");
            return false;
        }
        
        String text = spannableText.toString();


        // An empty imgPattern falls back to square brackets, with group 1 as the key; for example,
        // "[smile]" gives "smile". A custom pattern needs a capture group, because matches without
        // one are skipped.
        String pattern = (mRichTextConfig != null && !TextUtils.isEmpty(mRichTextConfig.imgPattern)) 
                ? mRichTextConfig.imgPattern 
                : "\\[([^\\]]+)\\]";

        try {
            Pattern imgPattern = Pattern.compile(pattern);
            Matcher matcher = imgPattern.matcher(text);
            
            // 检查是否真的有可加载的图片（imageMap中有对应的URL）
            while (matcher != null && matcher.find()) {
                if (matcher.groupCount() >= 1) {
                    String content = matcher.group(1); // 获取[]内的内容
                    String imageUrl = "";
                    Map<String, String> imageMap = null;
                    if (mRichTextConfig != null) {
                        imageMap = mRichTextConfig.imageMap;
                    }
                    
                    if (imageMap != null) {
                        imageUrl = imageMap.get(content);
                    }
                    // Returns on the first key with a non-empty URL. Keys missing from imageMap,
                    // or mapped to empty strings, do not count, so those markers stay as literal
                    // text.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        return true;
                    }
                }
            }
        } catch (PatternSyntaxException e) {
            // An invalid custom pattern makes this return false, so processRichText takes the
            // synchronous clickable-only path.
            a_2.g(TAG, "hasImageMarkers: Invalid regex pattern: " + pattern);
        }
        return false;
    }
    


    // 处理图片标记：替换为占位符并异步加载图片
    private void processImageMarkers(SpannableStringBuilder spannable) {
        // 添加空值检查
        if (mRichTextConfig == null || spannable == null || mContext == null) {
            // Even on failure the pass is closed through finishImageProcessing. The
            // mPendingSpannable set by processRichText is still applied to the view, and the
            // layout event still fires.
            a_2.n(TAG, "processImageMarkers: null check failed");
            finishImageProcessing();
            return;
        }
        
        String text = spannable.toString();



        // Same pattern choice as hasImageMarkers, so both methods agree on which markers exist.
        String pattern = (mRichTextConfig != null && !TextUtils.isEmpty(mRichTextConfig.imgPattern)) 
                ? mRichTextConfig.imgPattern 
                : "\\[([^\\]]+)\\]";

        Pattern imgPattern;
        try {
            imgPattern = Pattern.compile(pattern);
        } catch (PatternSyntaxException e) {
            a_2.g(TAG, "processImageMarkers: Invalid regex pattern: " + pattern);
            finishImageProcessing();
            return;
        }
        Matcher matcher = imgPattern.matcher(text);
        
        // 两阶段处理：
        // 第一阶段：收集所有图片信息并立即添加placeholder
        // 第二阶段：从后往前异步加载图片
        
        List<MatchResult> matches = new ArrayList<>();
        
        // 收集所有图片标记信息
        while (matcher != null && matcher.find()) {
            // All matches are collected first, from the unmodified text, so their offsets refer to
            // the original string. Markers without a URL stay in the list but are never replaced.
            if (matcher.groupCount() >= 1) {
                String content = matcher.group(1);
                int start = matcher.start();
                int end = matcher.end();
                matches.add(new MatchResult(start, end, content));
            }
        }
        
        // 第一阶段：立即将所有图片标记替换为占位图
        // 重要：这里会修改spannable，改变所有后续MatchResult的位置
        // 必须从后往前处理，避免影响前面的位置计算
        mTotalImagesToLoad = 0;
        // Walking from the last match to the first means each replacement shifts only matches to
        // its right, and the inner loop adjusts those.
        for (int i = matches.size() - 1; i >= 0; i--) {
            MatchResult imageMatch = matches.get(i);
            if (imageMatch == null) continue;
            
            String content = imageMatch.content;
            Map<String, String> imageMap = mRichTextConfig != null ? mRichTextConfig.imageMap : null;
            String imageUrl = imageMap != null ? imageMap.get(content) : "";
            
            if (!TextUtils.isEmpty(imageUrl)) {
                // Counted under the same condition that starts a load in the second pass, so the
                // total equals the number of loads started.
                mTotalImagesToLoad++;
                
                // 记录原始标记的长度（用于计算偏移量）
                int originalMarkerLength = imageMatch.end - imageMatch.start;
                
                // 创建占位图
                Drawable placeholderDrawable = createPlaceholderDrawable();
                
                // 创建占位符ImageSpan
                PlaceholderImageSpan placeholderSpan = new PlaceholderImageSpan(placeholderDrawable,
                        PlaceholderImageSpan.ALIGN_BASELINE, content, imageUrl);
                
                // 位置调整：先替换文本
                spannable.replace(imageMatch.start, imageMatch.end, " ");
                
                // 更新当前匹配的结束位置（替换为1个空格）
                imageMatch.end = imageMatch.start + 1;
                
                // 更新所有后续匹配（更大的索引）的位置
                for (int j = matches.size() - 1; j > i; j--) {
                    MatchResult laterMatch = matches.get(j);
                    if (laterMatch != null) {
                        // 根据替换后文本长度变化调整后续匹配位置
                        int lengthDiff = 1 - originalMarkerLength;
                        laterMatch.start += lengthDiff;
                        laterMatch.end = laterMatch.start + 1;
                    }
                }
                
                // 应用占位符ImageSpan
                spannable.setSpan(placeholderSpan, imageMatch.start, imageMatch.start + 1, 
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        // 第二阶段：从后往前异步加载真实图片
        boolean hasImagesToLoad = false;
        // The second pass starts one request per marker with a URL, again from back to front.
        // MatchResult positions are final by now, so callbacks may arrive in any order.
        mImagesLoaded = 0;
        
        for (int i = matches.size() - 1; i >= 0; i--) {
            MatchResult imageMatch = matches.get(i);
            if (imageMatch == null) continue;
            
            String content = imageMatch.content;
            Map<String, String> imageMap = mRichTextConfig != null ? mRichTextConfig.imageMap : null;
            String imageUrl = imageMap != null ? imageMap.get(content) : "";
            
            if (!TextUtils.isEmpty(imageUrl)) {
                hasImagesToLoad = true;
                // 启动图片加载 - 使用final变量保存imageMatch
                final MatchResult finalImageMatch = imageMatch;
                
                // Each target captures its own MatchResult and this pass's builder. Callbacks
                // whose builder is no longer mPendingSpannable return early without counting.
                SimpleDrawableTarget target = new SimpleDrawableTarget() {
                    @Override
                    public void getSize(SizeReadyCallback sizeCallback) {
                        super.getSize(sizeCallback);
                        a_2.n(TAG, "RichTextProcessor: getSize");
                        // When both configured sizes are positive, they go to the loader as given,
                        // without dp conversion, while the span bounds use dp2px of the same
                        // values.
                        if (mRichTextConfig != null && mRichTextConfig.imageWidth > 0 && mRichTextConfig.imageHeight > 0 && sizeCallback != null) {
                            sizeCallback.onSizeReady(mRichTextConfig.imageWidth, mRichTextConfig.imageHeight);
                        } else {
                            super.getSize(sizeCallback);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        a_2.g(TAG, "RichTextProcessor: loadImage Fail ");
                        // A failed load still counts toward the total, so one broken URL cannot
                        // hold back the others. Its placeholder stays in the text as blank space
                        // of the image size.
                        if (spannable != mPendingSpannable) return;
                        onImageLoadComplete();
                    }

                    @Override
                    public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
                        super.onResourceReady(resource, from);
                        a_2.n(TAG, "RichTextProcessor: onResourceReady call ");
                        
                        // 第一阶段之后，所有匹配的位置都已经更新
                        if (spannable != mPendingSpannable) return;
                        // Swaps the placeholder for the loaded drawable, then counts the load.
                        // With three images, for example, the third callback, whether success or
                        // failure, triggers finishImageProcessing.
                        updateImageSpan(resource, spannable, finalImageMatch);
                        onImageLoadComplete();
                    }
                };
                
                // 启动加载
                loadImage(mContext, imageUrl, target);
            }
        }
        
        // 如果没有图片需要加载，立即完成处理
        if (!hasImagesToLoad) {
            // Reached when no match had a URL, so the view is still updated and the layout event
            // is still sent.
            finishImageProcessing();
        }
    }
    
    /**
     * The bounds match those updateImageSpan gives the real image, so text does not reflow when
     * the image arrives; without a config they are 50 by 50 pixels. mContext must be non-null,
     * which processImageMarkers checks before calling this.
     */
    private Drawable createPlaceholderDrawable() {
        // 1x1 透明占位图
         Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
         Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        if (mRichTextConfig != null) {
            drawable.setBounds(0, 0, dp2px(mRichTextConfig.imageWidth), dp2px(mRichTextConfig.imageHeight));
        } else {
            drawable.setBounds(0, 0, 50, 50);
        }
        return drawable;
    }

    /**
     * Checks the last ImageSpan covering start..end. updateImageSpan also installs a
     * PlaceholderImageSpan, so a range that has already received its image passes this check too.
     */
    private boolean isPlaceHolderImageSpan(SpannableStringBuilder spannable, int start, int end) {
        ImageSpan[] spans = spannable.getSpans(start, end, ImageSpan.class);
        return spans != null && spans.length > 0 && spans[spans.length - 1] instanceof PlaceholderImageSpan;
    }
    
    /**
     * 图片加载完成回调
     * 当所有图片都加载完成后，更新TextView显示
     */
    private void onImageLoadComplete() {
        // When the count reaches mTotalImagesToLoad the pass finishes. mPendingSpannable is then
        // null, so any later callback from the same pass fails the identity check and is not
        // counted.
        mImagesLoaded++;
        a_2.n(TAG, "Image load complete " + mImagesLoaded + "/" + mTotalImagesToLoad);
        
        // 检查是否所有图片都加载完成
        if (mImagesLoaded >= mTotalImagesToLoad) {
            finishImageProcessing();
        }
    }
    
    /**
     * 完成图片处理，更新TextView显示
     */
    private void finishImageProcessing() {
        // Clickable markers are handled after image markers, so their offsets are found in text
        // that already has one space per image.
        a_2.n(TAG, "All images processed, updating TextView");
        
        mIsProcessingImages = false;
        
        // Skipped when an earlier finish already cleared the builder; the layout event below is
        // still posted.
        if (mPendingSpannable != null) {
            // 处理可点击文本（确保它们保持正确的位置）
            processClickableMarkers(mPendingSpannable);
            
            // 更新TextView
            if (mTextView != null) {
                // setText receives the builder once all image spans are in place. With a null view
                // the builder is not shown and is dropped below.
                mTextView.setText(mPendingSpannable);
            }
            
            // Clearing the field ends the pass, so any remaining callbacks from it no longer match
            // and return early.
            mPendingSpannable = null;
        }

        // 触发富文本布局事件
        dispatchOnRichTextLayoutEvent();
    }
    
    // 处理可点击文本标记
    private void processClickableMarkers(SpannableStringBuilder spannable) {
        // Turns {{{text}}} markers, or matches of the custom regex, into the inner text carrying a
        // ClickableTextSpan marker, then converts those markers into real ClickableSpans. A null
        // config or builder leaves the text untouched.
        if (mRichTextConfig == null || spannable == null) {
            a_2.n(TAG, "processClickableMarkers call, null check fail");
            return;
        }
        
        String text = spannable.toString();


        // The custom regex comes from the static MRNTextViewManager.mClickableTextRegex, which is
        // shared by all views, not from the per-view config. With the default, "{{{Terms}}}" gives
        // group 1 "Terms".
        String pattern = !TextUtils.isEmpty(MRNTextViewManager.mClickableTextRegex) ? MRNTextViewManager.mClickableTextRegex : "\\{\\{\\{([^}]+)\\}\\}\\}";

        Pattern clickablePattern;
        try {
            clickablePattern = Pattern.compile(pattern);
        } catch (PatternSyntaxException e) {
            a_2.g(TAG, "processClickableMarkers: Invalid regex pattern: " + pattern);
            return;
        }
        Matcher matcher = clickablePattern.matcher(text);
        
        // 收集所有匹配结果
        List<MatchResult> matches = new ArrayList<>();
        while (matcher != null && matcher.find()) {
            if (matcher.groupCount() >= 1) { // 只需要一个组：可点击文本内容
                String content = matcher.group(1);  // 获取填充文本内容
                int start = matcher.start();
                int end = matcher.end();
                matches.add(new MatchResult(start, end, content));
            }
        }
        
        // 从后往前替换标记为填充内容
        for (int i = matches.size() - 1; i >= 0; i--) {
            MatchResult match = matches.get(i);
            if (match != null) {
                String content = match.content;
                
                // 获取ClickableTextConfig配置
                MRNTextViewConfig.ClickableTextConfig config = findClickableConfig(content);
                // Markers whose text matches no ClickableTextConfig stay as literal {{{...}}}
                // text. Example: "Read {{{Terms}}}" has its marker at 5..16 and becomes "Read
                // Terms" with the span at 5..10. Going from back to front keeps earlier offsets
                // valid.
                if (config != null) {
                    // 将标记替换为填充内容
                    spannable.replace(match.start, match.end, content);
                    
                    // 应用点击Span
                    MrnRichTextSpan.ClickableTextSpan clickableSpan = new MrnRichTextSpan.ClickableTextSpan(config);
                    spannable.setSpan(clickableSpan, match.start, match.start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        // 设置点击处理和样式
        processClickableSpans(spannable);
    }
    
    // 查找可点击文本配置
    private MRNTextViewConfig.ClickableTextConfig findClickableConfig(String text) {
        // Returns the first config whose text equals the marker content exactly, case included;
        // later configs with the same text are never reached.
        if (mRichTextConfig == null) {
            return null;
        }
        
        for (MRNTextViewConfig.ClickableTextConfig config : mRichTextConfig.clickableConfigs) {
            if (config.text != null && config.text.equals(text)) {
                return config;
            }
        }
        return null;
    }


    
    // 处理可点击Span的样式和事件
    private void processClickableSpans(SpannableStringBuilder spannable) {
        // Replaces each ClickableTextSpan marker with a ClickableSpan, plus a DashedUnderlineSpan
        // when underlines apply. It then installs LinkMovementMethod, which Android needs before
        // ClickableSpans receive taps. A null view leaves the markers in place.
        if (spannable == null || mTextView == null) {
            a_2.n(TAG, "processClickableSpans call, null check fail");
            return;
        }
        
        ClickableTextSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableTextSpan.class);
        for (final ClickableTextSpan span : spans) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            final MRNTextViewConfig.ClickableTextConfig config = span.getConfig();
            
            if (config != null) {
                // 检查 Horn 开关状态和下划线样式
                boolean hornEnable = DefaultComponentHornDelegate.getInstance().enableUnderline();
                // An underline is drawn when the enableUnderline flag of
                // DefaultComponentHornDelegate is on and underlineStyle is positive. Style 1 uses
                // a 20-unit dash with no gap, so it draws as a solid line; any other positive
                // style uses dashLength and dashGap.
                int underlineStyle = config.underlineStyle;
                
                // 如果 Horn 开关开启且需要下划线
                if (hornEnable && underlineStyle > 0) {
                    // 准备虚线参数
                    float[] dashGapLength;
                    
                    if (underlineStyle == 1) {
                        // 实线：设置虚线段和无间隙，视觉上等同于实线
                        dashGapLength = new float[]{20.0f, 0.0f};
                    } else {
                        // 虚线：使用配置的虚线长度和间隙
                        dashGapLength = new float[]{config.dashLength, config.dashGap};
                    }
                    
                    // 创建统一的虚线下划线Span（支持实线和虚线）
                    MrnRichTextSpan.DashedUnderlineSpan dashedUnderlineSpan = new MrnRichTextSpan.DashedUnderlineSpan(
                        config.underlineColor,  // 使用配置中的下划线颜色
                        config.underlineWidth,
                        dashGapLength,
                        config.underlineOffset,
                        config.highlightColor  // 传入高亮色用于按下状态
                    );

                    // 创建点击监听器
                    ClickableSpan clickableForDash = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // start and end are captured when the span is created, so the reported
                            // text is read from this builder at those offsets. The bounds check
                            // skips the press if the offsets no longer fit.
                            if (spannable != null && start >= 0 && end <= spannable.length() && start < end) {
                                CharSequence clickedText = spannable.subSequence(start, end);
                                if (clickedText != null) {
                                    String text = clickedText.toString();
                                    triggerClickableTextPress(text, config.clickData);
                                }
                            }
                        }

                        // Turning off the paint underline leaves the DashedUnderlineSpan as the
                        // only underline on this range; the text color is not changed here.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 关闭系统下划线，由DashedUnderlineSpan绘制下划线
                            ds.setUnderlineText(false);
                        }
                    };
                    
                    // 移除标记用的ClickableTextSpan
                    spannable.removeSpan(span);
                    // 应用统一的虚线下划线Span
                    spannable.setSpan(dashedUnderlineSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    // 应用点击Span
                    spannable.setSpan(clickableForDash, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 普通点击文本处理
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (spannable != null && start >= 0 && end <= spannable.length() && start < end) {
                                CharSequence clickedText = spannable.subSequence(start, end);
                                if (clickedText != null) {
                                    String text = clickedText.toString();
                                    triggerClickableTextPress(text, config.clickData);
                                }
                            }
                        }
                        
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            if (ds != null) {
                                // Without the dashed underline, the text is painted in
                                // highlightColor and no underline is drawn.
                                ds.setColor(config.highlightColor);
                                ds.setUnderlineText(false);
                            }
                        }
                    };
                    
                    // 移除标记用的ClickableTextSpan
                    spannable.removeSpan(span);
                    // The marker span is removed before the replacement is set, so running this
                    // again on the same builder finds no ClickableTextSpan to convert twice.
                    spannable.setSpan(clickableSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        // 设置移动方法
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 触发可点击文本点击事件
     * @param text 被点击的文本
     * @param clickData 点击数据
     */
    private void triggerClickableTextPress(String text, String clickData) {
        // 通过事件监听器转发到事件系统
        if (mRichTextEventListener != null) {
            // The press reaches the RichTextEventListener when one is set; with none set it is
            // dropped.
            mRichTextEventListener.onClickableTextPress(text, clickData);
        }
    }

    // ==================== 文本选择功能方法 ====================

    /**
     * 是否启用文本选择
     */
    public boolean isSelectionEnabled() {
        // Returns false while no selection config exists, which is the case when the constructor
        // rejected the view.
        return mTextSelectionConfig != null && mTextSelectionConfig.enabled;
    }

    /**
     * 获取文本选择配置
     */
    public MRNTextViewConfig.TextSelectionConfig getTextSelectionConfig() {
        return mTextSelectionConfig;
    }

    /**
     * 获取 ActionMode 配置
     */
    public MRNTextViewConfig.ActionModeConfig getActionModeConfig() {
        return mActionModeConfig;
    }

    /**
     * 设置文本选择功能
     * @param enabled 是否启用文本选择
     */
    public void setSelectionEnabled(boolean enabled) {
        // The flag is stored before the view is changed, so getters reflect the request. A null
        // view leaves both the flag and the view unchanged.
        if (mTextView == null || mTextSelectionConfig == null) {
            a_2.g(TAG, "setSelectionEnabled,  null check fail");
            return;
        }

        mTextSelectionConfig.enabled = enabled;
        
        if (enabled) {
            // 启用文本选择
            mTextView.setTextIsSelectable(true);
            mTextView.setLongClickable(true);

            // 让TextView能够获取焦点
            mTextView.setFocusable(true);
            mTextView.setFocusableInTouchMode(true);

            // setRevealOnFocusHint exists from API 25 (N_MR1). Passing false asks parents not to
            // scroll the view into sight when it gains focus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                mTextView.setRevealOnFocusHint(false);
            }
        } else {
            // 禁用文本选择
            mTextView.setTextIsSelectable(false);
            mTextView.setLongClickable(false);
            // Disabling also removes any custom ActionMode callback from the view, while
            // mCustomActionModeCallback is kept, so ensureActionModeCallback or
            // applyConfig(ActionModeConfig) can install it again.
            mTextView.setOnLongClickListener(null);
            mTextView.setCustomSelectionActionModeCallback(null);
        }
    }

    /**
     * 应用文本选择配置
     * @param config 文本选择配置
     */
    public void applyConfig(@Nullable MRNTextViewConfig.TextSelectionConfig config) {
        // A null config resets to a new TextSelectionConfig. It replaces the stored config before
        // setSelectionEnabled applies its enabled flag, even if the view is null.
        if (config == null) {
            config = new MRNTextViewConfig.TextSelectionConfig();
        }
        
        mTextSelectionConfig = config;
        
        // 应用启用状态
        setSelectionEnabled(config.enabled);
        
        // 应用高亮颜色（-1 表示未设置）
        if (config.highlightColor != -1) {
            // -1 marks an unset color, and in that case the view keeps its current highlight
            // color.
            setHighlightColor(config.highlightColor);
        }
    }

    /**
     * 应用 ActionMode 配置
     * @param config ActionMode 配置
     */
    public void applyConfig(@Nullable MRNTextViewConfig.ActionModeConfig config) {
        // Returns before storing the config when the view is null, so mActionModeConfig keeps its
        // earlier value.
        if (mTextView == null) {
            a_2.g(TAG, "applyConfig, actionModeConfig, null check faied");
            return;
        }
        
        if (config == null) {
            config = new MRNTextViewConfig.ActionModeConfig();
        }
        
        mActionModeConfig = config;
        
        if (config.hasCustomMenuItems()) {
            // 创建自定义ActionMode回调
            if (mCustomActionModeCallback == null) {
                // The callback reads mActionModeConfig on every call, so one instance keeps
                // serving later config changes.
                mCustomActionModeCallback = createCustomActionModeCallback();
            }
            // 确保在主线程中设置ActionMode回调
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the callback is set on the view's UI thread after the current
                    // work; the view is checked again when the Runnable runs.
                    if (mTextView != null) {
                        mTextView.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
                    }
                }
            });
        } else {
            // 清除自定义ActionMode回调
            mTextView.setCustomSelectionActionModeCallback(null);
            // With no custom items the view goes back to its own selection menu.
            mCustomActionModeCallback = null;
        }
    }

    /**
     * 设置高亮颜色
     * @param color 高亮背景颜色
     */
    public void setHighlightColor(int color) {
        // The raw color is stored in the config. The value from getProcessedHighlightColor is what
        // the view receives and what onSelectionChanged applies again.
        if (mTextView != null && mTextSelectionConfig != null) {
            // 更新配置中的高亮颜色
            mTextSelectionConfig.highlightColor = color;
            
            // 应用处理后的颜色
            mCustomHighlightColor = mTextSelectionConfig.getProcessedHighlightColor();
            mTextView.setHighlightColor(mCustomHighlightColor);
            
            // A redraw is requested only while a selection is showing, since the highlight color
            // is visible only then.
            if (mTextView.hasSelection()) {
                mTextView.invalidate();
            }
        } else {
            a_2.g(TAG, "setHighlightColor,  null check fail");
        }
    }

    /**
     * 当选择改变时的回调
     * @param selStart 选择开始位置
     * @param selEnd 选择结束位置
     */
    public void onSelectionChanged(int selStart, int selEnd) {
        // Reapplies the stored custom color after each selection change, posted to run after the
        // current event. mCustomHighlightColor stays -1 until setHighlightColor succeeds, and
        // while it is -1 nothing is posted.
        if (mTextView == null  || mTextSelectionConfig == null) {
            a_2.g(TAG, "onSelectionChanged,  null check fail");
            return;
        }

        if (mTextSelectionConfig.enabled && mCustomHighlightColor != -1) {
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextView != null) {
                        mTextView.setHighlightColor(mCustomHighlightColor);
                    }
                }
            });
        }
    }

    /**
     * 创建自定义ActionMode回调
     * 职责分层：Android层（UI交互+系统菜单管理）+ RN层（业务逻辑）
     */
    private ActionMode.Callback createCustomActionModeCallback() {
        // The callbacks read mActionModeConfig when they run instead of capturing it, so a later
        // applyConfig shapes the next ActionMode's menu.
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // 只有配置了自定义菜单项时才进行自定义
                if (mActionModeConfig != null && mActionModeConfig.hasCustomMenuItems()) {
                    // setupCustomMenu always returns true, so with custom items the mode starts
                    // with only the configured entries.
                    boolean result = setupCustomMenu(mode, menu);
                    a_2.n(TAG, "ActionModeManager: setupCustomMenu result: " + result);
                    return result;  // 返回true，使用我们自定义的菜单
                } else {
                    a_2.n(TAG, "ActionModeManager: No custom menu items, using system default");
                    return false;  // 返回false，使用系统默认菜单
                }
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // 只有配置了自定义菜单项时才进行菜单管理
                if (mActionModeConfig == null || !mActionModeConfig.hasCustomMenuItems()) {
                    return false;
                }
                
                // 检查当前菜单包含的系统标准项
                boolean hasSystemItems = containsSystemMenuItems(menu);
                // 检查菜单项数量是否匹配
                boolean hasCorrectCount = menu != null && menu.size() == mActionModeConfig.getMenuItemCount();
                // The menu is reworked when its size differs from the configured count or a system
                // title is present. Example: two configured items plus a system Copy give size 3
                // and a system item, so Copy is hidden. A menu holding one of two configured items
                // has no system item but the wrong count, so it is rebuilt.
                boolean needReapply = !hasCorrectCount || hasSystemItems;
                if (needReapply) {
                    if (hasSystemItems) {
                        // 第一步：过滤显示，隐藏系统标准项（不删除）
                        hideSystemMenuItems(menu);
                        // 第二步：在 post 中再次确保隐藏系统菜单项（防止刷新）
                        if (mTextView != null) {
                            // The second hide runs after the current message, so it also covers
                            // items present by that time.
                            mTextView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideSystemMenuItems(menu);
                                }
                            });
                        }
                        return true;  // 通知系统菜单已更新
                    }
                    // 重新构建自定义菜单
                    return setupCustomMenu(mode, menu);
                }
                // The menu already has the configured count and no system titles, so it is left as
                // it is.
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // 检查是否是 RN 配置的自定义菜单项
                if (mActionModeConfig.menuItems != null) {
                    for (MRNTextViewConfig.CustomMenuItem menuItem : mActionModeConfig.menuItems) {
                        // Clicked items are matched by title, not by id, so when two configured
                        // items share a title the first one handles the click. The mode is
                        // finished after the action is sent.
                        if (menuItem != null && menuItem.title != null && item != null && menuItem.title.equals(item.getTitle())) {
                            handleCustomMenuItemClick(menuItem);
                            if (mode != null) {
                                mode.finish();
                            }
                            return true;
                        }
                    }
                }
                // 不处理其他菜单项，让系统处理
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
    }

    /**
     * 检查菜单是否包含非自定义的系统标准菜单项
     */
    private boolean containsSystemMenuItems(Menu menu) {
        // Detection compares item titles against a fixed Chinese and English list, not item ids.
        if (menu == null) {
            return false;
        }
        
        // 定义系统标准项的标题（中文、英文）
        String[] systemTitles = {
            // 全选
            "全选", "Select all", "SELECT ALL",
            // 搜索
            "搜索", "Search", "SEARCH", "Web search",
            // 翻译
            "翻译", "Translate", "TRANSLATE",
            // 朗读
            "朗读", "Read aloud", "READ ALOUD", "Speak",
            // 分享
            "分享", "Share", "SHARE",
            // 复制/粘贴
            "复制", "Copy", "COPY",
            "粘贴", "Paste", "PASTE",
            // 剪切
            "剪切", "Cut", "CUT",
            // 更多
            "更多", "More", "MORE"
        };
        
        // 遍历所有菜单项，检查标题是否匹配系统标准项
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null && item.getTitle() != null) {
                String title = item.getTitle().toString().trim();
                
                for (String systemTitle : systemTitles) {
                    // The comparison trims the title and ignores case, so "copy" and " COPY " both
                    // count.
                    if (title != null && (title.equals(systemTitle) || title.equalsIgnoreCase(systemTitle))) {
                        // An item with a system title still counts as ours when a configured item
                        // has that title and the item's id lies in the custom range.
                        if (!isOurCustomMenuItem(item, title)) {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * 隐藏菜单中的系统标准选择菜单项
     * 遍历所有菜单项，根据标题和ID隐藏非自定义项目
     * @param menu 要处理的菜单
     */
    private void hideSystemMenuItems(Menu menu) {
        // Items are hidden and disabled rather than removed, so indices and menu size stay the
        // same; custom items are forced to visible and enabled.
        if (menu == null) {
            return;
        }
        
        // 遍历所有菜单项，逐个检查并隐藏系统标准项目
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                String title = item.getTitle() != null ? item.getTitle().toString().trim() : "";
                
                if (isOurCustomMenuItem(item, title)) {
                    // 确保自定义项目显示
                    item.setVisible(true);
                    item.setEnabled(true);
                } else {
                    // 隐藏系统标准项目
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }
        }
    }
    
    /**
     * 判断是否是我们的自定义菜单项
     * 通过标题精确匹配配置项并校验ID范围来识别自定义项目
     */
    private boolean isOurCustomMenuItem(MenuItem item, String title) {
        // An item is ours when its title equals a configured title, case included, and its id is
        // in the range that setupCustomMenu assigns. Example: three configured items get ids 1000
        // to 1002, so id 1003 or a system id fails the check.
        int itemId = item.getItemId();

        if (mActionModeConfig.menuItems != null) {
            for (MRNTextViewConfig.CustomMenuItem menuItem : mActionModeConfig.menuItems) {
                if (menuItem != null && menuItem.title != null) {
                    if (menuItem.title.equals(title)) {
                        return itemId >= 1000 && itemId < mActionModeConfig.menuItems.size() + 1000;
                    }
                }
            }

        }
        
        return false;
    }

    /**
     * 清空菜单中的所有项目
     * @param menu 要清空的菜单
     */
    private void clearAllMenuItems(Menu menu) {
        // Empties the menu in several steps, each wrapped so that its exceptions are caught and
        // recorded through a_2.g.
        if (menu == null) {
            a_2.n(TAG,
                "ActionModeManager: Starting menu clear, menu  is null");
            return;
        }
        
        try {
            a_2.n(TAG, "ActionModeManager: Starting menu clear, initial size");
            // 首先尝试使用标准 API 清空所有项目
            menu.clear();
            
            // 额外保险：移除所有可能的菜单组
            try {
                // 移除系统标准组
                menu.removeGroup(android.R.id.selectAll);
                // After clear(), groups with the standard selection ids, with ids 0 to 19 and with
                // ids -10 to -1 are removed as well.
                menu.removeGroup(android.R.id.cut);
                menu.removeGroup(android.R.id.copy);
                menu.removeGroup(android.R.id.paste);

                // 移除组 0-19
                for (int i = 0; i < 20; i++) {
                    menu.removeGroup(i);
                }
                
                // 移除负数组（某些系统可能使用负数组ID）
                for (int i = -10; i < 0; i++) {
                    menu.removeGroup(i);
                }

            } catch (Exception e) {
                a_2.g(TAG, "ActionModeManager: Failed to remove some menu groups");
            }
            
            // 通过遍历多次验证并移除剩余项目
            int attempts = 0;
            int maxAttempts = 50;
            
            // Removes the first item by its id until the menu is empty. The cap of 50 stops the
            // loop if removals stop shrinking the menu, and a null item or an exception ends it
            // early.
            while (menu.size() > 0 && attempts < maxAttempts) {
                try {
                    MenuItem item = menu.getItem(0);
                    if (item != null) {
                        menu.removeItem(item.getItemId());
                        attempts++;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    a_2.g(TAG, " ActionModeManager: Failed to remove residual menu item");
                    break;
                }
            }

        } catch (Exception e) {
            a_2.g(TAG, " ActionModeManager: Failed to clear menu completely");
        }
    }

    /**
     * 设置自定义菜单项，根据配置动态添加
     * @param mode ActionMode实例
     * @param menu Menu实例
     */
    private boolean setupCustomMenu(final ActionMode mode, final Menu menu) {
        // The menu is cleared and rebuilt with ids 1000 + index and order equal to index, matching
        // the range that isOurCustomMenuItem checks. Null entries in the list get no item but
        // still use up their index.
        a_2.n(TAG, " ActionModeManager: setupCustomMenu called, adding");

        // 清空现有菜单（包括系统默认项）
        clearAllMenuItems(menu);

        // 根据配置动态添加自定义菜单项
        if (mActionModeConfig.menuItems != null) {
            for (int i = 0; i < mActionModeConfig.menuItems.size(); i++) {
                final MRNTextViewConfig.CustomMenuItem menuItem = mActionModeConfig.menuItems.get(i);
                final int itemId = 1000 + i; // 使用索引作为ID的一部分
                
                MenuItem item = null;
                if (menu != null && menuItem != null) {
                    item = menu.add(0, itemId, i, menuItem.title);
                }
                if (item != null) {
                    // Each item asks to be shown as an action with its text, and its own click
                    // listener sends the action and finishes the mode.
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem clickedItem) {
                            a_2.n(TAG, "ActionModeManager: Custom menu item clicked: " + menuItem.title);
                            handleCustomMenuItemClick(menuItem);
                            if (mode != null) {
                                mode.finish();
                            }
                            return true;
                        }
                    });
                }
            }

        }
        
        try {
            // 通过反射强制刷新菜单
            Method itemsChangedMethod = menu.getClass().getDeclaredMethod("onItemsChanged", boolean.class);
            // Calls a non-public onItemsChanged(boolean) on the menu's own class through
            // reflection. getDeclaredMethod does not search superclasses, and any failure,
            // including a null menu, is caught.
            itemsChangedMethod.setAccessible(true);
            itemsChangedMethod.invoke(menu, true);
        } catch (Exception e) {
            a_2.g(TAG, "ActionModeManager: Failed to force menu refresh");
        }
        
        // Returns true in every case, even when nothing was added.
        return true;  // 返回 true 表示菜单已更新
    }

    /**
     * 处理自定义菜单项点击
     * @param menuItem 点击的菜单项
     */
    private void handleCustomMenuItemClick(@NonNull MRNTextViewConfig.CustomMenuItem menuItem) {
        // The selected text is empty when there is no valid range; otherwise image placeholders
        // are written back as [key] before the listener receives it.
        if (mTextView == null || menuItem == null) {
            return;
        }

        CharSequence selectedText = "";
        try {
            int selectionStart = mTextView.getSelectionStart();
            int selectionEnd = mTextView.getSelectionEnd();
            CharSequence textSequence = mTextView.getText();
            
            if (textSequence != null && selectionStart >= 0 && selectionEnd <= textSequence.length() && selectionStart < selectionEnd) {
                selectedText = getTextWithOriginalMarkers(textSequence, selectionStart, selectionEnd);
            }
        } catch (Exception e) {
            a_2.g(TAG, " ActionModeManager: Failed to get selected text");
        }
        if (mActionModeEventListener != null) {
            mActionModeEventListener.onMenuItemClick(menuItem.action, selectedText.toString());
        }
    }

    /**
     * 获取带有原始标记的文本（用于事件传递）
     * 将处理后的文本中的图片占位符转换回原始的[key]标记
     */
    private CharSequence getTextWithOriginalMarkers(CharSequence processedText, int start, int end) {
        // Rebuilds the selected range one character at a time. Example: in "a b", where index 1
        // holds a placeholder with key smile, range 0..3 gives "a[smile]b". The brackets are
        // always square, even when a custom imgPattern is set.
        try {
            // Only a SpannableString is scanned for placeholders. Any other CharSequence is cut
            // with subSequence, and an exception returns the whole text rather than the range.
            if (processedText instanceof SpannableString) {
                SpannableString spannable = (SpannableString) processedText;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                
                if (end > spannable.length() || start < 0) {
                    return processedText;  // 返回原始文本
                }
                
                for (int i = start; i < end; i++) {
                    // 查找是否有占位符span
                    MrnRichTextSpan.PlaceholderImageSpan[] placeholderSpans =
                        spannable.getSpans(i, i + 1, MrnRichTextSpan.PlaceholderImageSpan.class);
                    
                    // A placeholder covers one character, so its key replaces exactly that space.
                    if (placeholderSpans.length > 0 && spannable.getSpanStart(placeholderSpans[0]) == i) {
                        // 是占位符的开始位置，添加原始标记
                        String imageKey = placeholderSpans[0].getImageKey();
                        builder.append("[").append(imageKey).append("]");
                    } else {
                        // 普通字符，直接添加
                        builder.append(spannable.charAt(i));
                    }
                }
                
                return builder;
            } else {
                // 不是SpannableString，直接截取
                return processedText.subSequence(start, end);
            }
        } catch (Exception e) {
            // 如果处理失败，返回原始文本
            return processedText;
        }
    }

    // ==================== 事件分发相关方法 ====================

    /**
     * 设置 RichText 事件监听器
     * @param listener 事件监听器
     */
    public void setEventListener(RichTextEventListener listener) {
        // Replaces any previous listener; null stops clickable presses from being forwarded.
        this.mRichTextEventListener = listener;
    }

    /**
     * 设置 ActionMode 事件监听器
     * @param listener 事件监听器
     */
    public void setEventListener(ActionModeEventListener listener) {
        // Replaces any previous listener; null stops menu clicks from being forwarded.
        this.mActionModeEventListener = listener;
    }

    /**
     * 检查是否可以分发事件
     * @return 如果 ReactContext 和 TextView 都有效则返回true
     */
    public boolean canDispatchEvents() {
        try {
            // A thrown exception, for example from a null view, yields false. View.NO_ID means the
            // view has no id that events could be addressed to.
            return mReactContext != null && mTextView.getId() != View.NO_ID;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 确保 ActionMode 回调已设置（回退机制）
     * 如果已有自定义回调，重新设置到TextView
     */
    public void ensureActionModeCallback() {
        if (mTextView == null) {
            a_2.g(TAG, "ensureActionModeCallback, null check faied");
            return;
        }

        // Posts the stored callback again when custom items are configured, for example after
        // setSelectionEnabled(false) removed it from the view.
        if (mActionModeConfig != null && mActionModeConfig.hasCustomMenuItems() && mCustomActionModeCallback != null) {
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextView != null) {
                        mTextView.setCustomSelectionActionModeCallback(mCustomActionModeCallback);
                    }
                }
            });
        }
    }

    /**
     * 分发富文本可点击文本按下事件到 JS 层
     * @param text 被点击的文本
     * @param clickData 点击数据
     */
    public void dispatchClickableTextPress(String text, String clickData) {
        if (mReactContext == null || mTextView == null) {
            a_2.g(TAG, "EventDispatcher,dispatchClickableTextPress  null check fail");
            return;
        }
        
        try {
            // Sent through RCTEventEmitter to the JS view with the TextView's id as
            // topClickableTextPress. clickData is left out when null or empty, so JS sees the key
            // missing rather than empty.
            WritableMap event = Arguments.createMap();
            event.putString("text", text);
            if (clickData != null && !clickData.isEmpty()) {
                event.putString("clickData", clickData);
            }
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mTextView.getId(),  // 已验证非 null
                    "topClickableTextPress",
                    event
            );
        } catch (Exception e) {
            a_2.g(TAG, "EventDispatcher: Failed to dispatch clickable text press ");
        }
    }

    /**
     * 分发文本选择事件到 JS 层
     * @param start 选择开始位置
     * @param end 选择结束位置
     * @param selectedText 选中的文本
     */
    public void dispatchTextSelectionEvent(int start, int end, String selectedText) {
        if (mReactContext == null || mTextView == null) {
            a_2.g(TAG, "EventDispatcher,dispatchTextSelectionEvent  null check fail");
            return;
        }
        
        try {
            WritableMap event = Arguments.createMap();
            event.putInt("start", start);
            event.putInt("end", end);
            // Sends onTextSelection with start, end and the text exactly as the caller gave them;
            // failures while building or sending are caught.
            event.putString("selectedText", selectedText);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mTextView.getId(),  // 已验证非 null
                    "onTextSelection",
                    event
            );
        } catch (Exception e) {
            a_2.g(TAG, "EventDispatcher: Failed to dispatch text selection event ");
        }
    }

    /**
     * 分发气泡菜单操作事件到 JS 层
     * @param action 操作类型
     * @param selectedText 选中的文本内容
     */
    public void dispatchBubbleMenuAction(String action, String selectedText) {
        if (mReactContext == null || mTextView == null) {
            a_2.g(TAG, "EventDispatcher,dispatchBubbleMenuAction  null check fail");
            return;
        }
        
        try {
            WritableMap event = Arguments.createMap();
            event.putString("action", action);
            // Sends topBubbleMenuAction with the action name and the selected text; failures are
            // caught.
            event.putString("selectedText", selectedText);
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mTextView.getId(),  // 已验证非 null
                    "topBubbleMenuAction",
                    event
            );
        } catch (Exception e) {
            a_2.g(TAG, "EventDispatcher: Failed to dispatch bubble menu action");
        }
    }
    // ==================== 获取选中内容 ====================

    /**
     * 获取当前选中的文本内容
     * @return 选中的文本，如果没有选中则返回空字符串
     */
    public String getSelectedText() {
        if (mTextView == null) {
            a_2.g(TAG, "getSelectedText,  null check fail");
            return "";
        }
        
        try {
            int selectionStart = mTextView.getSelectionStart();
            int selectionEnd = mTextView.getSelectionEnd();
            
            CharSequence text = mTextView.getText();
            if (text != null && selectionStart >= 0 && selectionEnd <= text.length() && selectionStart < selectionEnd) {
                // Returns a plain substring of the current selection and, unlike
                // handleCustomMenuItemClick, does not write image keys back. An empty or reversed
                // range yields an empty string.
                return text.subSequence(selectionStart, selectionEnd).toString();
            }
        } catch (Exception e) {
            a_2.g(TAG, "TextSelectionHandler: Failed to get selected text: " + e.getMessage());
        }
        return "";
    }

    /**
     * 检查是否有选中的文本
     * @return 如果有选中的文本则返回true
     */
    public boolean hasSelection() {
        // TextView reports -1 for both ends when there is no selection, so start >= 0 with end >
        // start means a non-empty range.
        int start = getSelectionStart();
        int end = getSelectionEnd();
        return start >= 0 && end > start;
    }

    /**
     * 获取选中文本的起始位置
     * @return 选中文本的起始位置，如果没有选中则返回-1
     */
    public int getSelectionStart() {
        // Requires that the constructor accepted the view, since mTextView is read directly here
        // and in getSelectionEnd.
        return mTextView.getSelectionStart();
    }

    /**
     * 获取选中文本的结束位置
     * @return 选中文本的结束位置，如果没有选中则返回-1
     */
    public int getSelectionEnd() {
        return mTextView.getSelectionEnd();
    }


    /**
     * 检查富文本功能是否启用
     */
    public boolean isRichTextEnabled() {
        // Returns false when no rich-text config exists or its enabled flag is off.
        return mRichTextConfig != null && mRichTextConfig.enabled;
    }

    /**
     * 获取富文本配置。
     */
    @Nullable
    public MRNTextViewConfig.RichTextConfig getRichTextConfig() {
        return mRichTextConfig;
    }

    /**
    * Load an image resource.
    */
    public void loadImage(Context context, String url, SimpleDrawableTarget target) {
        a_2.n(TAG, "loadImage: imagePath is : " + url);
        // An empty URL returns without calling the target, so no callback fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // HTTP(S) URLs go through Picasso.with(context).load; anything else is passed as a Uri to
        // DrawableHelper.getRequestFromDioFile.
        Matcher matcher = URL_PATTERN.matcher(url);
        boolean isHttpImage = (null != matcher) && matcher.matches();
        Uri mImageUri = Uri.parse(url);
        RequestCreator creator;

        if (isHttpImage) {
            a_2.n(TAG, "loadImage by http");
            creator = Picasso.with(context).load(mImageUri);
        } else {
            // load from dio file
            creator = DrawableHelper.getRequestFromDioFile(context, mImageUri);
        }
        // Source disk caching is requested before into(target). A null creator is reported to the
        // target as a failure with null arguments, so an image pass still counts it.
        if (creator != null) {
            creator.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            creator.into(target);
        } else if (target != null) {
            target.onLoadFailed(null, null);
        }
    }


    // ==================== RichText功能方法 ====================

    public float px2dp(float pxValue) {
        // Divides by density and adds 0.5 without truncating. Example: 60 px at density 3 gives
        // 20.5. Returns 0 when the context or its metrics are missing.
        if (mContext == null || mContext.getResources() == null
                || mContext.getResources().getDisplayMetrics() == null) {
            return 0;
        }
        // add value 0.5 to fix round
        float dp = pxValue / mContext.getResources().getDisplayMetrics().density;
        return (dp + 0.5f);
    }

    private int dp2px(float dipValue) {
        if (mContext == null || mContext.getResources() == null
                || mContext.getResources().getDisplayMetrics() == null) {
            return 0;
        }
        float pxScale = mContext.getResources().getDisplayMetrics().density;
        // Rounds half up by adding 0.5 before the int cast. Example: 20 dp at density 2.625 gives
        // 52.5 + 0.5 = 53. Returns 0 when the context or its metrics are missing.
        return (int) (dipValue * pxScale + 0.5);
    }

    /**
     * Posting defers the measurement until the view has laid out the new text; if the layout or
     * paint is missing at that time, the event is skipped.
     */
    private void dispatchOnRichTextLayoutEvent() {
        a_2.n(TAG, "dispatchOnRichTextLayoutEvent() start");
        if (mTextView == null) {
            return;
        }

        if (mReactContext == null) {
            return;
        }
        // 文本渲染完成后再发布事件
        try {
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextView == null) {
                        return;
                    }
                    Layout layout = mTextView.getLayout();
                    if (layout == null) {
                        return;
                    }
                    Paint paint = mTextView.getPaint();
                    if (paint == null) {
                        return;
                    }
                    // mHasPostTextLayoutEvent is set on the first send and never cleared in this
                    // class, so each instance sends the layout event once. Runs skipped for a
                    // missing layout or paint do not set it.
                    if (mHasPostTextLayoutEvent) {
                        return;
                    }
                    mHasPostTextLayoutEvent = true;
                    // 字体度量
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    // Ascent is negative in Android font metrics, so it is negated to give a
                    // positive ascender. capHeight is the pixel height of the bounds of "H".
                    float ascender = 0 - metrics.ascent;
                    Rect capBounds = new Rect();
                    paint.getTextBounds("H", 0, 1, capBounds);
                    float capHeight = capBounds.height();
                    float descender = metrics.descent;
                    WritableArray lines = Arguments.createArray();

                    for (int i = 0; i < layout.getLineCount(); i++) {
                        // android line height = borderline-top to borderline-bottom
                        float height = layout.getLineBottom(i) - layout.getLineTop(i);
                        String lineText = layout.getText().subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
                        float lineWidth = layout.getLineWidth(i);
                        float lineLeft = layout.getLineLeft(i);
                        float lineTop = layout.getLineTop(i);
                        WritableMap params = Arguments.createMap();
                        // Every value goes through px2dp, so each carries its +0.5 offset. For
                        // example, an ascent of -30 px at density 3 is sent as 10.5.
                        params.putDouble("ascender", px2dp(ascender));
                        params.putDouble("capHeight", px2dp(capHeight));
                        params.putDouble("descender", px2dp(descender));
                        params.putDouble("height", px2dp(height));
                        params.putString("text", lineText);
                        params.putDouble("width", px2dp(lineWidth));
                        params.putDouble("x", px2dp(lineLeft));
                        params.putDouble("y", px2dp(lineTop));
                        lines.pushMap(params);
                    }
                    WritableMap event = Arguments.createMap();
                    event.putArray("lines", lines);
                    // Sent as topRichTextLayout to the TextView's id, carrying a lines array with
                    // one map per layout line.
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            mTextView.getId(),
                            EVENT_RICH_TEXT_LAYOUT,
                            event);
                    a_2.n(TAG, "real dispatchOnRichTextLayoutEvent()");
                }
            });
        } catch (Exception e) {
            // do nothing
        }

    }

    // 是否已经发布重新渲染的事件
    private boolean mHasPostTextLayoutEvent = false;
    
    // ==================== 图片占位Span ====================
    
    private static void setPlaceHolderImageSpan( @NonNull Editable editable,  @NonNull ImageSource source, int start, int end) {
        // Attaches a CenterImageSpan over start..end, backed by a 1x1 bitmap whose bounds are the
        // source's width and height cast to int. The BitmapDrawable here is created without
        // Resources.
        Drawable drawable = new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
        drawable.setBounds(0, 0, (int)source.getWidth(), (int)source.getHeight());
        a_2.n(TAG, "setPlaceHolderImageSpan 默认Span开始设置！" + source.getOriginalSource() + "=> " + source.getWidth() + "*" + source.getHeight());
        CenterImageSpan placeHolderImageSpan = new CenterImageSpan(drawable, 2, source, true);
        editable.setSpan(placeHolderImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
