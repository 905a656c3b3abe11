/*
 * Measures how text described by a request's node tree lays out at a given width, returning the
 * overall size plus each line's offsets, content, width, height and running bottom in dp. The node
 * tree is turned into React Native shadow nodes, and the base text node flattens them into a
 * Spannable. Inline images are collapsed to one replacement char each, and an Android StaticLayout
 * does the measuring. Both MSI entry points share calculate, and every shadow node shares one
 * ThemedReactContext cached in static fields. When the MRN2MSIConfig flag is on, RCTView children
 * become layout nodes, and their raw text replaces their placeholders in each line's content.
 */
package com.meituan.android.mrn.msi.api.textsize;

import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.common.logging.a_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactShadowNodeImpl;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.text.ReactBaseTextShadowNode;
import com.facebook.react.views.text.ReactRawTextShadowNode;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.TextInlineViewPlaceholderSpan;
import com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageShadowNode;
import com.facebook.react.views.text.glidesupport.GlideBasedReactTextInlineImageSpan;
import com.meituan.android.mrn.component.mrntextview.LinebreakUtilsV2;
import com.meituan.android.mrn.config.MRN2MSIConfig;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.textsize.bean.TextSizeRequest;
import com.meituan.android.mrn.msi.api.textsize.bean.TextSizeResponse;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TextSizeApi extends BaseMrnMsiApi {
    /**
     * Error code passed to MSIError.getGeneralError whenever calculation throws, from either entry
     * point.
     */
    public static final int BRIDGE_ERROR_CODE_57998 = 57998;
    public final static String TAG = "TextSizeApi";
    /**
     * Shared by every instance. Only one of this field and the weak reference below is set at a
     * time, chosen by the MRNCommonConfig flag read in getCachedContext and setCachedContext.
     */
    public volatile static ThemedReactContext mThemedReactContext;
    public volatile static WeakReference<ThemedReactContext> mThemedReactContextRef;
    /**
     * Per-instance tag counter; incrementAndGet makes the first tag 2. Tags must be unique within
     * a request, because reactTagNodeMap entries and placeholder spans are matched by them.
     */
    private final AtomicInteger mTagGenerator = new AtomicInteger(1);
    /**
     * Unicode object replacement character; each inline image span is collapsed to this one char
     * before measuring.
     */
    public static final char IMAGE_CHAR = 0xFFFC;
    private static final String USE_TITLE_LINEBREAK_RULE = "useTitleLinebreakRule";
    /**
     * Reports the response through onSuccess. Any Throwable is logged and reported through onError
     * with code 57998 instead of propagating.
     */
    @MsiApiMethod(name = "calculateTextSize", request = TextSizeRequest.class, response = TextSizeResponse.class, scope = "mrn")
    public void calculateTextSize(TextSizeRequest textSizeRequest, MsiContext msiContext) {
        try {
            TextSizeResponse response = calculate(textSizeRequest, msiContext);
            msiContext.onSuccess(response);
        } catch (Throwable t) {
            a_2.g("TextSizeApi@calculateTextSize", t.toString());
            msiContext.onError(t.getMessage(), MSIError.getGeneralError(BRIDGE_ERROR_CODE_57998));
        }
    }

    /**
     * Returns the response directly. On a Throwable it logs, calls onError with code 57998 and
     * returns null.
     */
    @MsiApiMethod(name = "calculateTextSizeSync", request = TextSizeRequest.class, response = TextSizeResponse.class, scope = "mrn")
    public TextSizeResponse calculateTextSizeSync(TextSizeRequest textSizeRequest, MsiContext msiContext) {
        try {
            return calculate(textSizeRequest, msiContext);
        } catch (Throwable t) {
            a_2.g("TextSizeApi@calculateTextSizeSync", t.toString());
            msiContext.onError(t.getMessage(), MSIError.getGeneralError(BRIDGE_ERROR_CODE_57998));
        }
        return null;
    }

    private String extractTextFromNode(ReactShadowNode node) {
        StringBuilder sb = new StringBuilder();
        extractTextFromNode(node, sb);
        return sb.toString();
    }

    /**
     * Concatenates the text of every ReactRawTextShadowNode under node in depth-first child order.
     * Other nodes contribute only through their children, so a subtree without raw text gives an
     * empty string.
     */
    private void extractTextFromNode(ReactShadowNode node, StringBuilder sb) {
        if (node instanceof ReactRawTextShadowNode) {
            String text = ((ReactRawTextShadowNode) node).getText();
            if (text != null) {
                sb.append(text);
            }
        } else {
            for (int i = 0; i < node.getChildCount(); i++) {
                extractTextFromNode(node.getChildAt(i), sb);
            }
        }
    }

    /**
     * With the config flag on, returns the weakly held context, which can be null once collected;
     * otherwise returns the strong field.
     */
    private static ThemedReactContext getCachedContext() {
        if (MRNCommonConfig.getInstance().enableFixMemoryLeak()) {
            return mThemedReactContextRef != null ? mThemedReactContextRef.get() : null;
        }
        return mThemedReactContext;
    }

    /**
     * Clears the other field, so each write leaves set only the field that matches the current
     * flag.
     */
    private static void setCachedContext(ThemedReactContext context) {
        if (MRNCommonConfig.getInstance().enableFixMemoryLeak()) {
            mThemedReactContextRef = new WeakReference<>(context);
            mThemedReactContext = null;
        } else {
            mThemedReactContext = context;
            mThemedReactContextRef = null;
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second read
     * inside the lock stops two threads from each creating a context. The first caller's
     * ReactApplicationContext becomes both the base context and the app context for all later
     * callers.
     */
    public static ThemedReactContext getThemedReactContext(ReactApplicationContext context) {
        ThemedReactContext cachedContext = getCachedContext();
        if (cachedContext != null) {
            return cachedContext;
        }
        synchronized (TextSizeApi.class) {
            cachedContext = getCachedContext();
            if (cachedContext == null) {
                cachedContext = new ThemedReactContext(context, context);
                setCachedContext(cachedContext);
            }
            return cachedContext;
        }
    }

    /**
     * A positive maxWidth is required; zero or negative returns an empty response. Only a text
     * root is measured, so a null root, or a root built as a LayoutShadowNode, also yields the
     * empty response.
     */
    public TextSizeResponse calculate(TextSizeRequest textSizeRequest, MsiContext msiContext) {
        TextSizeResponse response = new TextSizeResponse();
        if (textSizeRequest != null && textSizeRequest.params != null && textSizeRequest.params.maxWidth <= 0) {
            return response;
        }

        boolean enableTextSizeCalculateFix = MRN2MSIConfig.getInstance().enableTextSizeCalculateFix();
        Map<Integer, ReactShadowNode> reactTagNodeMap = new HashMap<>();
        // maxWidth arrives in dp, but StaticLayout needs pixels; for example, 100 dp at density 2
        // gives 200 px.
        float width = PixelUtil.toPixelFromDIP(textSizeRequest.params.maxWidth);
        boolean useTitleLinebreakRule = getTitleLinebreakRule(textSizeRequest.params.node);

        // Tags are allocated during the build, and reactTagNodeMap is filled here for
        // replacePlaceholdersWithText to read when lines are reported.
        ReactShadowNode rootNode = buildTextShadowNodeWithNode(textSizeRequest.params.node, null, msiContext,
                enableTextSizeCalculateFix, reactTagNodeMap);
        // spannedFromShadowNode needs a ReactBaseTextShadowNode root, so a lone image or raw text
        // root gets an RCTText parent.
        if (rootNode instanceof GlideBasedReactTextInlineImageShadowNode || rootNode instanceof ReactRawTextShadowNode) {
            rootNode = wrapInTextNode(rootNode, msiContext);
        }
        if (rootNode instanceof GlideBasedReactTextInlineImageShadowNode || rootNode instanceof ReactRawTextShadowNode
                || rootNode instanceof ReactTextShadowNode) {
            // Runs before the Spannable is built so nested text nodes have already done
            // onBeforeLayout; with the flag off it does nothing.
            prepareLayout(rootNode, getNativeViewHierarchyOptimizer(msiContext), enableTextSizeCalculateFix);
            Spannable textSpannable = ReactBaseTextShadowNodeUtil.spannedFromShadowNode((ReactBaseTextShadowNode) rootNode, "", true, getNativeViewHierarchyOptimizer(msiContext));
            GlideBasedReactTextInlineImageSpan[] spans = textSpannable.getSpans(0, textSpannable.length(), GlideBasedReactTextInlineImageSpan.class);
            Spannable s = textSpannable;
            // Each image span's range in textSpannable is replaced in the copy by IMAGE_CHAR, and
            // s ends up as that edited copy.
            if (spans != null && spans.length >= 1) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textSpannable);
                s = stringBuilder;
                for (GlideBasedReactTextInlineImageSpan span : spans) {
                    s = stringBuilder.replace(textSpannable.getSpanStart(span), textSpannable.getSpanEnd(span), IMAGE_CHAR + "");
                }
            }
            StaticLayout staticLayout = buildStaticLayout(s, width);
            calculateStaticLayout(s, staticLayout, response, useTitleLinebreakRule, enableTextSizeCalculateFix, reactTagNodeMap);
        }

        return response;
    }

    /**
     * The tag comes from the same per-instance counter, so it stays distinct from the tags of the
     * built nodes.
     */
    private ReactShadowNode wrapInTextNode(ReactShadowNode child, MsiContext msiContext) {
        ReactTextShadowNode wrapper = new ReactTextShadowNode();
        wrapper.setReactTag(mTagGenerator.incrementAndGet());
        wrapper.setViewClassName("RCTText");
        wrapper.setThemedContext(getThemedReactContext(getReactApplicationContext(msiContext)));
        wrapper.addChildAt((ReactShadowNodeImpl) child, 0);
        return wrapper;
    }

    /**
     * Reads useTitleLinebreakRule from the root node's props only when it is a Boolean. A missing
     * key, a value of another type or a null node gives false.
     */
    public static boolean getTitleLinebreakRule(TextSizeRequest.Node node) {
        if (node != null && node.props != null && ((Map) node.props).get(USE_TITLE_LINEBREAK_RULE) instanceof Boolean) {
            return (boolean) ((Map) node.props).get(USE_TITLE_LINEBREAK_RULE);
        }
        return false;
    }

    /**
     * Uses a default anti-aliased TextPaint, so text size and style come from the spans, and the
     * width is truncated to whole pixels. API 23 and up use the builder with normal hyphenation;
     * older versions use the constructor with the same spacing (multiplier 1, extra 0) and no font
     * padding.
     */
    public StaticLayout buildStaticLayout(Spannable spannable, float width) {
        TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                StaticLayout.Builder.obtain(spannable, 0, spannable.length(), mTextPaint, (int) width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)
                        .setIncludePad(false)
                        .setLineSpacing(0.f, 1.f)
                        .build() : new StaticLayout(spannable, mTextPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
    }

    /**
     * Sizes are pixels converted to dp and rounded to 4 places. getWidth is the width the layout
     * was built with, not the widest line, so response.width tracks maxWidth. Each line's bottom
     * is the running sum of rounded heights; for example, heights 20.0 and 18.5 give bottoms 20.0
     * and 38.5. Start and end are offsets into the image-collapsed spannable, so once placeholder
     * text is put back, content length can differ from end minus start.
     */
    public void calculateStaticLayout(Spannable spannable, StaticLayout layout, TextSizeResponse response, boolean useTitleLinebreakRule, boolean enableFix, Map<Integer, ReactShadowNode> reactTagNodeMap) {
        response.width = setScale(PixelUtil.toDIPFromPixel(layout.getWidth()), 4);
        response.height = setScale(PixelUtil.toDIPFromPixel(layout.getHeight()), 4);
        List<TextSizeResponse.LinesInfoItem> lineInfo = response.linesInfo;
        double bottom = 0;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // The cast relies on subSequence of this spannable returning a SpannableStringBuilder.
            SpannableStringBuilder builder = (SpannableStringBuilder) spannable.subSequence(lineStart, lineEnd);
            String content = replacePlaceholdersWithText(builder, enableFix, reactTagNodeMap).toString();
            double lineWidth = setScale(PixelUtil.toDIPFromPixel(layout.getLineWidth(i)), 4);
            double lineHeight = setScale(PixelUtil.toDIPFromPixel(layout.getLineBottom(i) - layout.getLineTop(i)), 4);
            bottom += lineHeight;
            TextSizeResponse.LinesInfoItem item = new TextSizeResponse.LinesInfoItem();
            item.start = lineStart;
            item.end = lineEnd;
            item.content = content;
            item.width = lineWidth;
            item.height = lineHeight;
            item.bottom = bottom;
            lineInfo.add(item);
        }
        // A longer result means the linebreak rule inserted text, located here by searching for a
        // newline. Only the last two items are then rewritten, and their heights and bottoms are
        // kept.
        int originLength = spannable.length();
        CharSequence handleResult = LinebreakUtilsV2.handleLinebreakRule(spannable, layout, useTitleLinebreakRule);
        int afterHandleLength = handleResult.length();
        if (originLength < afterHandleLength) {
            // With one line or none there is no penultimate line to split.
            if (lineCount < 2) return;
            Paint mPaint = layout.getPaint();
            TextSizeResponse.LinesInfoItem firstLineInfoItem = lineInfo.get(lineCount - 2);
            TextSizeResponse.LinesInfoItem secondLineInfoItem = lineInfo.get(lineCount - 1);
            String handleStr = handleResult.subSequence(0, afterHandleLength).toString();
            // The search starts at the penultimate line's start, so the first newline at or after
            // it marks the new break.
            int separatorIndex = handleStr.indexOf("\n", firstLineInfoItem.start);
            // Text after the inserted "\n" up to the penultimate line's old end moves to the last
            // line. The +1 accounts for the inserted char. For example, "abcd\nefgh" with the
            // penultimate line at 0..6 gives extra "ef", a first line "abcd" ending at 4, and a
            // last line starting 2 earlier with "ef" prepended.
            String extra = handleResult.toString().substring(separatorIndex + 1, firstLineInfoItem.end + 1);
            String realFirstStr = handleResult.subSequence(firstLineInfoItem.start, separatorIndex).toString();
            int realFirstEnd = firstLineInfoItem.end - extra.length();
            // The moved text is measured with the layout's own paint, converted to dp and rounded.
            // That width is then subtracted from the penultimate line and added to the last line.
            double extraWidth = setScale(PixelUtil.toDIPFromPixel(mPaint.measureText(extra)), 4);
            double realFirstLineWidth = firstLineInfoItem.width - extraWidth;
            double realSecondLineStart = secondLineInfoItem.start - extra.length();
            String realSecondStr = extra + secondLineInfoItem.content;
            firstLineInfoItem.content = realFirstStr;
            firstLineInfoItem.end = realFirstEnd;
            firstLineInfoItem.width = realFirstLineWidth;

            secondLineInfoItem.content = realSecondStr;
            secondLineInfoItem.start = (int) realSecondLineStart;
            secondLineInfoItem.width += extraWidth;
        }
    }

    /**
     * Acts only with the flag on. Each inline view placeholder whose tag maps to an RCTView node
     * is replaced by that node's raw text; placeholders without a mapped node stay. Spans are
     * sorted by start, descending, so each replacement leaves the offsets of spans still to be
     * handled unchanged.
     */
    private Spannable replacePlaceholdersWithText(SpannableStringBuilder spannable, boolean isFix, Map<Integer, ReactShadowNode> reactTagNodeMap) {
        if (!isFix) {
            return spannable;
        }
        if (spannable == null) {
            return spannable;
        }
        int length = spannable.length();
        TextInlineViewPlaceholderSpan[] spans = spannable.getSpans(0, length, TextInlineViewPlaceholderSpan.class);
        if (spans == null || spans.length == 0) {
            return spannable;
        }
        Arrays.sort(spans, (o1, o2) -> {
            return spannable.getSpanStart(o2) - spannable.getSpanStart(o1);
        });
        for (TextInlineViewPlaceholderSpan span : spans) {
            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);
            int reactTag = span.getReactTag();
            ReactShadowNode node = reactTagNodeMap.get(reactTag);
            if (node != null) {
                String nodeText = extractTextFromNode(node);
                if (nodeText != null) {
                    spannable.removeSpan(span);
                    spannable.replace(spanStart, spanEnd, nodeText);
                }
            }
        }
        return spannable;
    }

    /**
     * Builds depth-first: each node gets a fresh tag and is appended to its parent before its own
     * children are built, so child order follows subNodes. RCTView nodes are registered by tag
     * only after their subtree exists. Returns the node built for this request node, or null for a
     * null one.
     */
    public ReactShadowNode buildTextShadowNodeWithNode(TextSizeRequest.Node node, ReactShadowNode parentNode,
                                                       MsiContext msiContext, boolean enableFix, Map<Integer, ReactShadowNode> reactTagNodeMap) {
        if (node == null) {
            return null;
        }
        int reactTag = mTagGenerator.incrementAndGet();
        ReactShadowNode currentNode = createShadowNodeInstance(node, msiContext, enableFix, reactTag);

        if (parentNode != null) {
            parentNode.addChildAt(currentNode, parentNode.getChildCount());
        }

        if (node.subNodes != null && !node.subNodes.isEmpty()) {
            for (TextSizeRequest.Node subNode : node.subNodes) {
                buildTextShadowNodeWithNode(subNode, currentNode, msiContext, enableFix, reactTagNodeMap);
            }
        }

        if ("RCTView".equals(node.viewName)) {
            reactTagNodeMap.put(reactTag, currentNode);
        }

        return currentNode;
    }

    /**
     * Picks the shadow node class from viewName. RCTTextInlineImage gets its source map wrapped as
     * a one-element array, and RCTRawText takes the text prop. With the flag on, RCTView becomes a
     * LayoutShadowNode; any other name becomes a ReactTextShadowNode. Both of these last two get
     * all props applied through updateProperties.
     */
    public ReactShadowNode createShadowNodeInstance(TextSizeRequest.Node node, MsiContext msiContext, boolean enableFix, int tag) {
        String viewName = node.viewName;
        Map<String, Object> inputProps = node.props;
        ReactShadowNodeImpl node1;
        if ("RCTTextInlineImage".equals(viewName)) {
            GlideBasedReactTextInlineImageShadowNode imageShadowNode = new GlideBasedReactTextInlineImageShadowNode();
            node1 = imageShadowNode;
            // 设置公共属性
            commonInit(node1, node, msiContext, tag);
            // 设置属性
            Map<String, Object> source = (Map<String, Object>) inputProps.get("source");
            WritableArray writableArray = Arguments.createArray();
            WritableMap writableMap = ConversionUtil.toWritableMapFromMap(source);
            writableArray.pushMap(writableMap);
            imageShadowNode.setSource(writableArray);
        } else if ("RCTRawText".equals(viewName)) {
            ReactRawTextShadowNode rawTextShadowNode = new ReactRawTextShadowNode();
            node1 = rawTextShadowNode;
            commonInit(node1, node, msiContext, tag);
            String text = (String) inputProps.get("text");
            rawTextShadowNode.setText(text);
        } else {
            if (enableFix && "RCTView".equals(viewName)) {
                node1 = new LayoutShadowNode();
            }else {
                node1 = new ReactTextShadowNode();
            }
            commonInit(node1, node, msiContext, tag);
            WritableMap writableMap = ConversionUtil.toWritableMapFromMap(inputProps);
            node1.updateProperties(new ReactStylesDiffMap(writableMap));
        }
        return node1;
    }

    /**
     * Each node gets its tag, its view name as the class name and the shared cached context, so
     * every node in a request uses the same ThemedReactContext.
     */
    public void commonInit(ReactShadowNode currentNode, TextSizeRequest.Node node, MsiContext msiContext, int tag) {
        currentNode.setReactTag(tag);
        currentNode.setViewClassName(node.viewName);
        currentNode.setThemedContext(getThemedReactContext(getReactApplicationContext(msiContext)));
    }

    /**
     * Taken from the live UIManagerModule of the caller's ReactApplicationContext.
     */
    public NativeViewHierarchyOptimizer getNativeViewHierarchyOptimizer(MsiContext msiContext) {
        return getReactApplicationContext(msiContext).getNativeModule(UIManagerModule.class).getUIImplementation().getNativeViewHierarchyOptimizer();
    }

    /**
     * Post-order walk: children are prepared before their parent, and only ReactTextShadowNode
     * instances get onBeforeLayout.
     */
    private void prepareLayout(ReactShadowNode node, NativeViewHierarchyOptimizer optimizer, boolean isFix) {
        if (!isFix) {
            return;
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            prepareLayout(node.getChildAt(i), optimizer, true);
        }

        if (node instanceof ReactTextShadowNode) {
            node.onBeforeLayout(optimizer);
        }
    }

    /**
     * Rounds half up to scaleTo decimal places; for example, 3.14159 at 4 places gives 3.1416.
     * BigDecimal(double) takes the exact binary value, so a value printed as an exact half may
     * round either way.
     */
    public double setScale(double v, int scaleTo) {
        BigDecimal bigDecimal = new BigDecimal(v);
        return bigDecimal.setScale(scaleTo, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Subclasses ReactBaseTextShadowNode only to expose its static spannedFromShadowNode to
     * callers outside that class.
     */
    public static class ReactBaseTextShadowNodeUtil extends ReactBaseTextShadowNode {
        public static Spannable spannedFromShadowNode(
                ReactBaseTextShadowNode textShadowNode,
                String text,
                boolean supportsInlineViews,
                NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
            return ReactBaseTextShadowNode.spannedFromShadowNode(textShadowNode, text, supportsInlineViews, nativeViewHierarchyOptimizer);
        }
    }
}
