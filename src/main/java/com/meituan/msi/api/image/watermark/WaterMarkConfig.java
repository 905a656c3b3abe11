/*
 * Holds the settings for the overlay text watermark: text, color, alpha, size in pixels and
 * rotation. Instances come from Builder.create(), which swaps any field still at zero for a
 * default and copies the builder's fields into the config. Zero therefore cannot be stored for
 * color, alpha, size or rotation. The fields are final, so a config does not change after
 * creation.
 */
package com.meituan.msi.api.image.watermark;

import android.graphics.Color;

import com.meituan.msi.util.DisplayUtil;

public class WaterMarkConfig {

    private final String mWaterMarkText;
    private final int mWaterMarkTextColor;
    private final int mWaterMarkTextAlpha;
    private final float mWaterMarkTextSize;
    private final float mWaterMarkRotation;


    //--------DEF VALUE,,START
    private static final int COLOR_WATER_MARK_DEF = Color.BLACK;
    /**
     * These defaults are used by Builder.create(). The size is in sp and is converted to pixels
     * there.
     */
    private static final int ALPHA_WATER_MARK_DEF = 15;
    private static final float ANGLE_WATER_MARK_DEF = -20;
    private static final float SIZE_WATER_MARK_SP_DEF = 10;
    //--------DEF VALUE,,END


    private WaterMarkConfig(Builder builder) {
        // Takes the builder's values as they stand at create() time; later builder calls do not
        // affect this instance.
        this.mWaterMarkText = builder.waterMarkText;
        this.mWaterMarkTextColor = builder.mWaterMarkTextColor;
        this.mWaterMarkTextAlpha = builder.mWaterMarkTextAlpha;
        this.mWaterMarkTextSize = builder.mWaterMarkTextSize;
        this.mWaterMarkRotation = builder.mWaterMarkRotation;
    }

    /**
     * 获取水印旋转角度
     *
     * @return 角度
     */
    public float getWaterMarkRotation() {
        return mWaterMarkRotation;
    }

    /**
     * 获取水印文字
     *
     * @return 文字
     */
    public String getWaterMarkText() {
        return mWaterMarkText;
    }

    /**
     * 获取水印文字透明度
     *
     * @return 水印文字透明度
     */
    public int getWaterMarkTextAlpha() {
        return mWaterMarkTextAlpha;
    }

    /**
     * 获取水印文字颜色
     *
     * @return 文字颜色
     */
    public int getWaterMarkTextColor() {
        return mWaterMarkTextColor;
    }

    /**
     * 获取水印大小
     *
     * @return 水印大小
     */
    public float getWaterMarkTextSize() {
        // The value is in pixels, not sp, because the builder converts it when it is set or
        // defaulted.
        return mWaterMarkTextSize;
    }

    @Override
    public String toString() {
        // The string leaves out the alpha value.
        return "WaterMarkConfig{" +
                "mWaterMarkText='" + mWaterMarkText + '\'' +
                ", mWaterMarkTextColor=" + mWaterMarkTextColor +
                ", mWaterMarkTextSize=" + mWaterMarkTextSize +
                ", mWaterMarkRotation=" + mWaterMarkRotation +
                '}';
    }

    /**
     * Unset fields keep Java's zero defaults, which create() treats as not set.
     */
    public static class Builder {

        private String waterMarkText;
        private int mWaterMarkTextColor;
        private int mWaterMarkTextAlpha;
        private float mWaterMarkTextSize;
        private float mWaterMarkRotation;


        /**
         * 设置水印旋转角度
         *
         * @param waterMarkRotation
         * @return
         */
        public Builder setWaterMarkRotation(float waterMarkRotation) {
            this.mWaterMarkRotation = waterMarkRotation;
            return this;
        }

        /**
         * 设置水印文字
         *
         * @param waterMarkText
         * @return
         */
        public Builder setWaterMarkText(String waterMarkText) {
            this.waterMarkText = waterMarkText;
            return this;
        }

        /**
         * 设置水印文字透明度
         *
         * @param waterMarkTextAlpha 透明度
         * @return
         */
        public Builder setWaterMarkTextAlpha(int waterMarkTextAlpha) {
            this.mWaterMarkTextAlpha = waterMarkTextAlpha;
            return this;
        }

        /**
         * 设置水印文字颜色
         *
         * @param waterMarkTextColor
         * @return
         */
        public Builder setWaterMarkTextColor(int waterMarkTextColor) {
            this.mWaterMarkTextColor = waterMarkTextColor;
            return this;
        }

        /**
         * 设置水印大小
         *
         * @param waterMarkTextSize
         * @return
         */
        public Builder setWaterMarkTextSize(float waterMarkTextSize) {
            // Converted to pixels immediately, so the value passed in is read as sp.
            this.mWaterMarkTextSize = DisplayUtil.sp2px(waterMarkTextSize);
            return this;
        }

        /**
         * 创建水印配置
         *
         * @return 水印配置
         */
        public WaterMarkConfig create() {
            // Zero means unset here, so Color.TRANSPARENT, whose int value is 0, is replaced by
            // black.
            if (mWaterMarkTextColor == 0) {
                mWaterMarkTextColor = COLOR_WATER_MARK_DEF;
            }

            if (mWaterMarkTextAlpha == 0) {
                mWaterMarkTextAlpha = ALPHA_WATER_MARK_DEF;
            }

            if (mWaterMarkTextSize == 0) {
                mWaterMarkTextSize = DisplayUtil.sp2px(SIZE_WATER_MARK_SP_DEF);
            }

            // An explicit rotation of 0 is also turned into -20, so an unrotated watermark cannot
            // be configured.
            if (mWaterMarkRotation == 0) {
                mWaterMarkRotation = ANGLE_WATER_MARK_DEF;
            }

            // create() writes the defaults back into the builder, so calling it again yields the
            // same values.
            return new WaterMarkConfig(this);
        }
    }

}
