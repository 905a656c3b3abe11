/*
 * Registers the MRNTextView React Native component and maps JavaScript props onto MRNTextView and
 * MRNTextShadowNode. The constructor reads feature flags once from ComponentHornDelegate's config.
 * createShadowNodeInstance hands those flags, plus the constructor's enableV2 value, to every
 * shadow node it builds, so they steer line breaking and mixed arrangement during layout. The rich
 * text props (clickable texts, custom menu, images, selection and highlight color) and the three
 * extra direct events only work when enableRichTextFeatures was true at construction; otherwise
 * each of those setters logs and returns. Ellipsize and fallback line spacing props apply to every
 * view.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.os.Build;

import androidx.annotation.Nullable;

import com.facebook.common.logging.a_2;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.ReactTextViewManager;
import com.meituan.android.mrn.horn.ComponentHornDelegate;

import java.util.ArrayList;
import java.util.Map;

@ReactModule(name = MRNTextViewManager.REACT_CLASS)
public class MRNTextViewManager extends ReactTextViewManager<MRNTextView, MRNTextShadowNode> {

    public static final String REACT_CLASS = "MRNTextView";

    /**
     * These flags are final and fixed once the constructor runs, so a config change after this
     * manager is built does not reach its views or shadow nodes.
     */
    private final boolean mEnableNewLineBreak;
    private final boolean mEnableFixLineBreakWidthPercent;
    private final boolean mEnableFixLineBreakWidthZero;
    private final boolean mEnableUseMixedArrangement;
    private final boolean mSupportUseMixedArrangement;
    private final boolean mEnableRichTextFeatures; // 富文本功能开关
    /**
     * Static, so one value is shared by every manager and view; each clickableTextConfig that
     * carries a pattern overwrites it, and the last one wins.
     */
    public static String mClickableTextRegex;


    public MRNTextViewManager() {
        // Passing false means shadow nodes built by this manager are told mixed arrangement is
        // unsupported, whatever the config flag says.
        this(false);
    }

    /**
     * With the flag off, the parent's constants come back untouched. With it on, three native
     * event names are mapped to JS handler props, for example topClickableTextPress to
     * onClickableTextPress.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        if (!mEnableRichTextFeatures) {
            return super.getExportedCustomDirectEventTypeConstants();
        }
    
        Map constants = super.getExportedCustomDirectEventTypeConstants();
        if (constants == null) {
            // The parent may return null, so a new empty map is created to hold the added entries.
            constants = MapBuilder.of();
        }
    
        constants.put("topClickableTextPress", MapBuilder.of("registrationName", "onClickableTextPress"));
        constants.put("topBubbleMenuAction", MapBuilder.of("registrationName", "onBubbleMenuAction"));

        
        constants.put("topRichTextLayout", MapBuilder.of("registrationName", "onRichTextLayout"));
    
    
        return constants;
    }


    @ReactProp(name = "clickableTextConfig")
    public void setClickableTextConfig(MRNTextView view, @Nullable ReadableMap clickableTexts) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setClickableTextConfig,clickableTexts is " + clickableTexts);
        if (!mEnableRichTextFeatures || clickableTexts == null || view == null) {
            return;
        }

        // 从RN层获取正则表达式
        if (clickableTexts.hasKey("pattern")) {
            mClickableTextRegex = clickableTexts.getString("pattern");
        }

        ReadableArray itemsArray = null;
        if (clickableTexts.hasKey("items")) {
            itemsArray = clickableTexts.getArray("items");
        }

        ArrayList<MRNTextViewConfig.ClickableTextConfig> configs = new ArrayList<>();

        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.size(); i++) {
                ReadableMap item = itemsArray.getMap(i);
                if (item != null) {
                    // 使用fromReadableMap方法创建配置
                    MRNTextViewConfig.ClickableTextConfig config = MRNTextViewConfig.ClickableTextConfig.fromReadableMap(item);
                    configs.add(config);
                }
            }
        }

        // 设置富文本渲染开关
        view.setRichTextRenderingEnabled(true);
        
        // 设置新的配置
        view.setClickableTextConfig(configs);
    }

    @ReactProp(name = "customMenuConfig")
    public void setCustomMenuConfig(MRNTextView view, @Nullable ReadableMap config) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setCustomMenuConfig called with config: " + (config != null));
        if (!mEnableRichTextFeatures || view == null) {
            return;
        }
        view.setCustomMenuConfig(config);
    }

    @ReactProp(name = "richTextRenderingEnabled")
    public void setRichTextRenderingEnabled(MRNTextView view, boolean enabled) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setRichTextRenderingEnabled is " + enabled);
        if (!mEnableRichTextFeatures || view == null) {
            return;
        }
        view.setRichTextRenderingEnabled(enabled);
    }

    @ReactProp(name = "textSelectionEnabled")
    public void setTextSelectionEnabled(MRNTextView view, boolean enabled) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setTextSelectionEnabled is " + enabled);
        if (!mEnableRichTextFeatures || view == null) {
            return;
        }
        view.setTextSelectionEnabled(enabled);
    }

    @ReactProp(name = "imageConfig")
    public void setImageConfig(MRNTextView view, @Nullable ReadableMap config) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setImageConfig");
        if (!mEnableRichTextFeatures || config == null || view == null) {
            return;
        }

        // 解析imageMap
        java.util.HashMap<String, String> imageMap = new java.util.HashMap<>();
        if (config.hasKey("imageMap")) {
            ReadableMap rawImageMap = config.getMap("imageMap");
            if (rawImageMap != null) {
                com.facebook.react.bridge.ReadableMapKeySetIterator it = rawImageMap.keySetIterator();
                while (it != null && it.hasNextKey()) {
                    String key = it.nextKey();
                    String value = rawImageMap.getString(key);
                    imageMap.put(key, value);
                }
            }
        }
        int width = config.hasKey("imageWidth") ? config.getInt("imageWidth") : 20;
        int height = config.hasKey("imageHeight") ? config.getInt("imageHeight") : 20;
        String pattern = config.hasKey("pattern") ? config.getString("pattern") : "";
        
        // 如果设置了 imageSize，使用它来统一设置宽高
        if (config.hasKey("imageSize")) {
            int imageSize = config.getInt("imageSize");
            width = imageSize;
            height = imageSize;
        }

        view.setImageConfig(imageMap, width, height, pattern);
    }

    @ReactProp(name = "selectionHighlightColor", customType = "Color")
    public void setSelectionHighlightColor(MRNTextView view, @Nullable Integer color) {
        a_2.n("MRNTextViewUtils", "MRNTextViewManager: setSelectionHighlightColor called with color: " + color + 
            (color != null ? " (0x" + Integer.toHexString(color) + ")" : " (null)"));
        if (!mEnableRichTextFeatures) {
            a_2.n("MRNTextViewUtils", "MRNTextViewManager: Selection highlight color not set - mEnableRichTextFeatures: " + mEnableRichTextFeatures + ", color: " + color);
            return;
        }

        // 直接使用传入的颜色值
        if (color == null || view == null) {
            return;
        }

        view.setSelectionHighlightColor(color);
    }

    /**
     * enableV2 only says whether mixed arrangement is supported. Whether it is switched on comes
     * from the config, and the shadow node receives both.
     */
    public MRNTextViewManager(boolean enableV2) {
        this.mSupportUseMixedArrangement = enableV2;
        this.mEnableUseMixedArrangement = ComponentHornDelegate.getHornConfig().enableUseMixedArrangement();
        this.mEnableFixLineBreakWidthPercent = ComponentHornDelegate.getHornConfig().enableFixLineBreakWidthPercent();
        this.mEnableFixLineBreakWidthZero = ComponentHornDelegate.getHornConfig().enableFixLineBreakWidthZero();
        this.mEnableNewLineBreak = ComponentHornDelegate.getHornConfig().enableNewLineBreak();
        this.mEnableRichTextFeatures = ComponentHornDelegate.getHornConfig().enableRichTextFeatures();
        a_2.n("MRNTextViewUtils", "MRNTextViewManager mEnableRichTextFeature: " + this.mEnableRichTextFeatures);
    }

    @Override
    public MRNTextShadowNode createShadowNodeInstance() {
        // The argument order must match MRNTextShadowNode's constructor. All five values are
        // booleans, so a swap would still compile.
        return new MRNTextShadowNode(
                mEnableFixLineBreakWidthPercent,
                mEnableFixLineBreakWidthZero,
                mEnableNewLineBreak,
                mSupportUseMixedArrangement,
                mEnableUseMixedArrangement
        );
    }

    @Override
    public Class<MRNTextShadowNode> getShadowNodeClass() {
        return MRNTextShadowNode.class;
    }

    @Override
    public MRNTextView createViewInstance(ThemedReactContext context) {
        return new MRNTextView(context);
    }

    @ReactProp(name = "ellipsizeMode")
    @Override
    public void setEllipsizeMode(ReactTextView view, @Nullable String ellipsizeMode) {
        if ("wordWrapping".equals(ellipsizeMode) && view instanceof MRNTextView) {
            MRNTextView mrnTextView = (MRNTextView) view;
            mrnTextView.setEllipsizeLocation(null);
            mrnTextView.setEllipsizeSupportWordWrapping(true);
        } else {
            super.setEllipsizeMode(view, ellipsizeMode);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "useFallbackLineSpacing")
    public void setFallbackLineSpacing(ReactTextView view, boolean useFallbackLineSpacing) {
        // TextView.setFallbackLineSpacing exists from API 28 (P), so the prop is ignored on older
        // devices and on views that are not MRNTextView.
        if (view instanceof MRNTextView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setFallbackLineSpacing(useFallbackLineSpacing);
        }
    }
}
