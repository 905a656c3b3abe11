/*
 * Holds settings for card recognition: type, mode, model path, edge detection, auto capture and
 * focus, timeout, size and quality limits, save path and a business label. A Builder collects
 * values through chained setters, starting from its defaults, and build copies them into a new
 * config. The config exposes getters plus clone, which gives an independent copy.
 */
package com.meituan.android.edfu.cardscanner.config;

import com.dianping.codelog.Utils.CodeLogUtils;

public final class RecognizeConfig implements Cloneable {

    private int type;
    private int mode;
    private String modelPath;
    private boolean detectEdges;
    private boolean autoCapture;
    private boolean autoFocus;
    private long timeoutMillis;
    private int intervalMillis;
    private int rotation;
    private int sizeLimit;
    private int jpegQuality;
    private int maxPixels;
    private String savePath;
    private String label;
    private String target;

    /**
     * 内部构造方法
     */
    RecognizeConfig(Builder builder) {
        // Reached from outside this package only through Builder.build.
        this.type = builder.type;
        this.mode = builder.mode;
        this.modelPath = builder.modelPath;
        this.autoCapture = builder.autoCapture;
        this.autoFocus = builder.autoFocus;
        this.timeoutMillis = builder.timeoutMillis;
        long intervalMillis = builder.intervalMillis;
        this.intervalMillis = builder.rotation;
        this.rotation = builder.colorMode;
        this.savePath = builder.savePath;
        this.sizeLimit = builder.sizeLimit;
        this.label = builder.label;
        this.jpegQuality = builder.jpegQuality;
        this.maxPixels = 2073600;  // 固定在 2MP 的大小，也就是解析图片输出 1080*1920
        this.detectEdges = builder.detectEdges;
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow field-by-field copy; every field is a primitive or an
        // immutable String, so the copy shares no mutable state. If cloning fails, the warning is
        // logged and null is returned rather than an exception being thrown.
        RecognizeConfig config = null;
        try {
            config = (RecognizeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            CodeLogUtils.logWarning("RecognizeConfig", "clone RecognizeConfig " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 获取证件类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取模型地址
     */
    public String getModelPath() {
        return modelPath;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }


    /**
     * 是否开启自动拍摄模式
     */
    public boolean getAutoCapture() {
        // False unless setAutoCapture(true) was called, since the Builder field has no
        // initializer.
        return autoCapture;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * 是否开启自动聚焦
     */
    public boolean getAutoFocus() {
        return autoFocus;
    }

    /**
     * 大小限制
     */
    public int getSizeLimit() {
        return sizeLimit;
    }

    /**
     * 图片保存时的质量
     */
    public int getJpegQuality() {
        // 80 unless setJpegQuality was called; the value is not range-checked anywhere in this
        // class.
        return jpegQuality;
    }

    /**
     * 最大像素值
     */
    public int getMaxPixels() {
        // No Builder setter feeds this value, so every config reports the same 2073600.
        return maxPixels;
    }

    /**
     * 超时时间
     */
    public long getTimeoutMillis() {
        // 120000 ms, that is two minutes, unless setTimeoutMillis was called.
        return timeoutMillis;
    }

    /**
     * 保存路径
     */
    public String getSavePath() {
        // Null unless setSavePath was called; no default path is applied.
        return savePath;
    }

    /**
     * 业务标识
     */
    public String getLabel() {
        return label;
    }

    /**
     * The scan target named to the recognition service; none is configured.
     */
    public String getTarget() {
        return target;
    }

    /**
     * 返回模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 是否检测边框
     */
    public boolean getDetectEdges() {
        // True unless setDetectEdges(false) was called on the Builder.
        return detectEdges;
    }

    /**
     * 调用 Builder 来生成识别配置
     */
    public static final class Builder {

        // 默认值
        private int type;
        /**
         * Unset type and mode stay 0, Java's field default, and reach the config as 0.
         */
        private int mode;
        private String modelPath;
        /**
         * Edge detection and autofocus are on unless turned off.
         */
        private boolean detectEdges = true;

        private boolean autoCapture;
        private boolean autoFocus = true;
        /**
         * The default timeout is 120000 ms (2 min) and the default interval is 2000 ms.
         */
        private long timeoutMillis = 120000;
        private long intervalMillis = 2000;
        private int rotation = -1;  // 旋转角度
        private int colorMode = -1;
        private String savePath; // 保存路径
        private int sizeLimit; // 大小限制
        private String label; // 业务标识
        private int jpegQuality = 80; // 默认质量

        /**
         * 设置业务标识
         */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * 设置模式
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 是否检测边框
         */
        public Builder setDetectEdges(boolean detectEdges) {
            this.detectEdges = detectEdges;
            return this;
        }

        /**
         * 设置证件类型
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * 返回新生成的配置
         */
        public RecognizeConfig build() {
            // Each call makes a new config from the current values, so the builder can be reused
            // and later setter calls do not change configs already built.
            return new RecognizeConfig(this);
        }

        /**
         * 模型地址
         */
        public Builder setModelPath(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        /**
         * 设置旋转角度
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * 自动拍摄相关
         */
        public Builder setAutoCapture(boolean autoCapture) {
            this.autoCapture = autoCapture;
            return this;
        }

        /**
         * 聚焦相关
         */
        public Builder setAutoFocus(boolean autoFocus) {
            this.autoFocus = autoFocus;
            return this;
        }

        /**
         * 大小限制
         */
        public Builder setSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder setColorMode(int colorMode) {
            this.colorMode = colorMode;
            return this;
        }

        /**
         * 质量
         */
        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        /**
         * 超时时间
         */
        public Builder setTimeoutMillis(int timeoutMillis) {
            // The int argument widens to the long field, so timeouts up to Integer.MAX_VALUE ms
            // (about 24.8 days) fit.
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        /**
         * 保存路径
         */
        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }
    }

}
