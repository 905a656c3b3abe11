/*
 * Holds the per-view settings for ellipsis wrapping, text selection, rich text and the selection
 * menu. It also parses React Native ReadableMaps into clickable text and menu item objects. The
 * constructor creates all four sub-configs, so they start non-null and MRNTextView only needs to
 * check the outer object. Color values from JavaScript can be an int or a string, and a string
 * that fails to parse keeps a blue default instead of failing.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.content.Context;
import android.graphics.Color;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MRN文本组件配置类，管理省略号折行、文本选中、富文本和长按菜单等配置
 */
public class MRNTextViewConfig {

    // 将省略号支持折行到最后一个文字后面的开关是否打开
    public  WordWrappingConfig wordWrappingConfig;

    // 文档选中相关配置
    public TextSelectionConfig textSelectionConfig;

    // 富文本相关配置（图片、点击事件等）
    public  RichTextConfig richTextConfig;

    // 长按菜单配置
    public ActionModeConfig actionModeConfig;


    public MRNTextViewConfig() {
        wordWrappingConfig = new WordWrappingConfig();
        textSelectionConfig = new TextSelectionConfig();
        richTextConfig = new RichTextConfig();
        actionModeConfig = new ActionModeConfig();
    }
    /**
     * 清空所有配置
     */
    public void clear() {
        // The first two are replaced with new objects, while rich text and action mode are only
        // emptied in place. Scalar fields such as enabled, image size and pattern keep their
        // values, and holders of the old selection or wrapping objects do not see the reset.
        wordWrappingConfig = new WordWrappingConfig();
        textSelectionConfig = new TextSelectionConfig();
        richTextConfig.clear();
        actionModeConfig.clear();
    }

    @Override
    public String toString() {
        return "MRNTextViewConfig{" +
                "wordWrapping=" + wordWrappingConfig +
                ", textSelection=" + textSelectionConfig +
                ", richText=" + richTextConfig +
                ", actionMode=" + actionModeConfig +
                '}';
    }

    /**
     * 支持省略号换行配置的支持配置
     */
    public static class WordWrappingConfig {
        // 是否支持省略号后面加上最后一个文字支持的标识
        public boolean supportWordWrapping = false;
        @Override
        public String toString() {
            return "WordWrappingConfig{" +
                    "supportWordWrapping=" + supportWordWrapping +
                    '}';
        }
    }
    /**
     * 文本的选中的基础配置类（选中总开关，高亮颜色）
     */
    public static class TextSelectionConfig {
        // 是否支持文本选中（即第二级开关）
        public boolean enabled = false;
        // 选中时背景高亮颜色
        public int highlightColor = -1;

        @Override
        public String toString() {
            return "TextSelectionConfig{" +
                    "enabled=" + enabled +
                    ", highlightColor=0x" + Integer.toHexString(highlightColor) +
                    '}';
        }

        /**
         * 获取处理后的高亮颜色（透明度不超过127）
         * @return 处理后的颜色值
         */
        public int getProcessedHighlightColor() {
            // -1 marks "no color set" and is passed through unchanged.
            if (highlightColor == -1) {
                return -1;
            }

            int alpha = (highlightColor >> 24) & 0xFF;
            int red = (highlightColor >> 16) & 0xFF;
            int green = (highlightColor >> 8) & 0xFF;
            int blue = highlightColor & 0xFF;

            // Both opaque-ish and fully transparent alphas become 127, so the highlight is always
            // half-transparent at most and never invisible. Example: 0xFF3366CC becomes
            // 0x7F3366CC, 0x003366CC becomes 0x7F3366CC, and 0x403366CC is unchanged.
            if (alpha >= 128 || alpha == 0) {
                alpha = 127;
            }

            // RGB channels are reassembled unchanged around the new alpha.
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }
    }
    /**
     * 富文本配置
     */
    public static class RichTextConfig {
        // 是否启用富文本渲染
        public boolean enabled;
        // 定制图片Map存储（文字 -> 图片链接）
        public Map<String, String> imageMap = new HashMap<>();
        // 图片宽度（默认20）
        public int imageWidth = 20;
        // 图片高度（默认20）
        public int imageHeight = 20;
        // 图片模式
        public String imgPattern = "";
        // 可点击元素配置列表
        public List<ClickableTextConfig> clickableConfigs = new ArrayList<>();

        /**
         * Only the two collections are emptied; enabled, image size and pattern are left as they
         * were.
         */
        public void clear() {
            imageMap.clear();
            clickableConfigs.clear();
        }

        @Override
        public String toString() {
            return "RichTextConfig{" +
                    "enabled=" + enabled +
                    ", imageMapSize=" + imageMap.size() +
                    ", imageWidth=" + imageWidth +
                    ", imageHeight=" + imageHeight +
                    ", clickableConfigsSize=" + clickableConfigs.size() +
                    '}';
        }
    }

    /**
     * 可点击元素配置类
     */
    public static class ClickableTextConfig {
        // 元素文字文本
        public String text;
        // 前端配置的文字颜色
        public int highlightColor;
        // 点击事件携带的数据
        public String clickData;
        
        // 下划线样式配置
        // 下划线样式(默认0)
        public int underlineStyle = 0;
        // 下划线宽度(默认4)
        public float underlineWidth = 4.0f;
        // 点划线线段长度(默认20)
        public float dashLength = 20.0f;
        // 点划线间隔长度(默认8)
        public float dashGap = 8.0f;
        // 下划线颜色(默认蓝色)
        public int underlineColor = 0xFF0000FF;
        // 下划线与文字的距离(默认2)
        public float underlineOffset = 2.0f;

        public ClickableTextConfig(String text, int highlightColor, String clickData) {
            this.text = text;
            this.highlightColor = highlightColor;
            this.clickData = clickData;
        }

        /**
         * A missing text or clickData becomes an empty string, and missing underline keys keep the
         * field defaults.
         */
        public static ClickableTextConfig fromReadableMap(ReadableMap map) {
            String text = map.hasKey("text") ? map.getString("text") : "";
            
            // 处理颜色值：支持 Int、Hex 字符串和颜色名称
            int highlightColor = 0xFF0000FF; // 默认蓝色
            if (map.hasKey("highlightColor")) {
                // getInt is tried first; a non-numeric value throws and falls through to string
                // parsing.
                try {
                    // 尝试作为整数读取
                    highlightColor = map.getInt("highlightColor");
                } catch (Exception e) {
                    // 如果失败，尝试作为字符串读取
                    try {
                        String colorStr = map.getString("highlightColor");
                        // An empty or null string keeps the default blue.
                        if (colorStr != null && !colorStr.isEmpty()) {
                            // 处理 Hex 字符串和颜色名称
                            if (colorStr.startsWith("#") && colorStr.length() == 7) {
                                // 处理 #RRGGBB 格式
                                highlightColor = Color.parseColor(colorStr);
                            } else if (!colorStr.startsWith("#") && colorStr.length() == 6) {
                                // 处理 RRGGBB 格式（没有#号），补#号
                                String hexString = "#" + colorStr;
                                highlightColor = Color.parseColor(hexString);
                            } else {
                                // 处理颜色名称或其他格式
                                highlightColor = Color.parseColor(colorStr);
                            }
                        }
                    } catch (Exception parseException) {
                        // 如果解析失败，使用默认蓝色
                        FLog.g("MRNTextViewConfig", "ClickableTextConfig: Failed to parse color, error: " +
                                parseException.getMessage());
                    }
                }
            }
            
            String clickData = map.hasKey("clickData") ? map.getString("clickData") : "";
            
            ClickableTextConfig config = new ClickableTextConfig(text, highlightColor, clickData);
            
            // 解析下划线配置
            if (map.hasKey("underlineStyle")) {
                config.underlineStyle = map.getInt("underlineStyle");
            }
            if (map.hasKey("underlineWidth")) {
                config.underlineWidth = (float) map.getDouble("underlineWidth");
            }
            if (map.hasKey("dashLength")) {
                config.dashLength = (float) map.getDouble("dashLength");
            }
            if (map.hasKey("dashGap")) {
                config.dashGap = (float) map.getDouble("dashGap");
            }
            // Same int-then-string parsing as highlightColor. Any failure keeps the 0xFF0000FF
            // default set in the field.
            if (map.hasKey("underlineColor")) {
                // 下划线颜色支持 Int 和 Hex 字符串
                try {
                    // 尝试作为整数读取
                    config.underlineColor = map.getInt("underlineColor");
                } catch (Exception e) {
                    // 如果失败，尝试作为字符串读取
                    try {
                        String colorStr = map.getString("underlineColor");
                        if (colorStr != null && !colorStr.isEmpty()) {
                            // 处理 Hex 字符串
                            if (colorStr.startsWith("#") && colorStr.length() == 7) {
                                // 处理 #RRGGBB 格式
                                config.underlineColor = Color.parseColor(colorStr);
                            } else if (!colorStr.startsWith("#") && colorStr.length() == 6) {
                                // 处理 RRGGBB 格式（没有#号），补#号
                                String hexString = "#" + colorStr;
                                config.underlineColor = Color.parseColor(hexString);
                            } else {
                                // 处理颜色名称或其他格式
                                config.underlineColor = Color.parseColor(colorStr);
                            }
                        }
                    } catch (Exception parseException) {
                        // 如果解析失败，保留默认颜色
                        FLog.g("MRNTextViewConfig", "Failed to parse underlineColor");
                    }
                }
            }
            if (map.hasKey("underlineOffset")) {
                config.underlineOffset = (float) map.getDouble("underlineOffset");
            }
            
            return config;
        }
    }

    /**
     * 自定义选中菜单配置类
     */
    public static class ActionModeConfig {
        // 自定义菜单项列表
        public List<CustomMenuItem> menuItems = new ArrayList<>();

        public static ActionModeConfig fromReadableMap(ReadableMap map, Context context) {
            // A null map gives an empty menu, so callers never receive null.
            if(map == null){
                return new ActionModeConfig();
            }

            ActionModeConfig config = new ActionModeConfig();

            if (map.hasKey("items")) {
                ReadableArray items = map.getArray("items");
                if (items != null) {
                    // Items keep their JavaScript order, and null entries are skipped without
                    // leaving a gap.
                    for (int i = 0; i < items.size(); i++) {
                        ReadableMap itemMap = items.getMap(i);
                        if (itemMap != null) {
                            CustomMenuItem menuItem = CustomMenuItem.fromReadableMap(itemMap, context);
                            config.menuItems.add(menuItem);
                        }
                    }
                }

            }
            FLog.c("MRNTextViewConfig",   "ActionModeConfig is " + config);
            return config;
        }

        /**
         * 清空菜单项
         */
        public void clear() {
            menuItems.clear();
        }

        /**
         * 获取菜单项数量
         */
        public int getMenuItemCount() {
            return menuItems.size();
        }

        /**
         * 检查是否有自定义菜单项
         */
        public boolean hasCustomMenuItems() {
            return !menuItems.isEmpty();
        }

        @Override
        public String toString() {
            return "ActionModeConfig{" +
                    "menuItemsSize=" + menuItems.size() +
                    '}';
        }
    }

    public static class CustomMenuItem {
        //菜单项的标题
        public String title;
        //菜单项的动作标识
        public String action;

        /**
         * A missing title or action key leaves that field null; callers must handle null.
         */
        public static CustomMenuItem fromReadableMap(ReadableMap map, Context context) {
            CustomMenuItem menuItem = new CustomMenuItem();
            if (map.hasKey("title")) {
                menuItem.title = map.getString("title");
            }
            if (map.hasKey("action")) {
                menuItem.action = map.getString("action");
            }
            return menuItem;
        }
    }

}
