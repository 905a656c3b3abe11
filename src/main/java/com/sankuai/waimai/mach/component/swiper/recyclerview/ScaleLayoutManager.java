/*
 * Scales, shifts and fades each child of a ViewPagerLayoutManager by the size of its itemOffset,
 * clamped to the inherited itemInterval, and seeds the inherited base offsets from offsetX and
 * offsetY.
 */
package com.sankuai.waimai.mach.component.swiper.recyclerview;

import android.view.View;

public class ScaleLayoutManager extends ViewPagerLayoutManager {
    
    private float translationXFactor;
    
    private float translationYFactor;
    
    
    private float pivotXRatio;
    
    private float pivotYRatio;
    
    
    private float minScaleX;
   
    private float minScaleY;
    
    private float distanceScale;
    
    private float minAlpha;
    
    private float maxAlpha;
    
   
    private int offsetX;
   
    private int offsetY;

    
    @Override
    protected final float getDistanceFactor() {
        // A zero distanceScale returns Float.MAX_VALUE rather than dividing by zero; 0.5 gives 2.
        if (distanceScale == 0) {
            return Float.MAX_VALUE;
        }
        return 1 / distanceScale;
    }

    @Override
    protected final float getMaxOffset() {
        return itemSpacing + itemInterval;
    }

    @Override
    protected final void transformItem(View child, float itemOffset) {
        try {
            /* 设置View的缩放点 */
            child.setPivotX(child.getWidth() * pivotXRatio);
            child.setPivotY(child.getHeight() * pivotYRatio);
            // Scale is 1 - min(|offset|, interval)/interval * (1 - minScale): with interval 100,
            // offset 50 and minScaleX 0.8 it is 0.9, and from offset 100 on it stays 0.8.
            float scaleX = 1 - (Math.abs(itemOffset) - itemInterval > 0 ? itemInterval : Math.abs(itemOffset)) / itemInterval * (1 - minScaleX);
            float scaleY = 1 - (Math.abs(itemOffset) - itemInterval > 0 ? itemInterval : Math.abs(itemOffset)) / itemInterval * (1 - minScaleY);
            child.setScaleX(scaleX);
            child.setScaleY(scaleY);
            // Uses the same clamped fraction, with zero interval giving no shift; factor 20 at
            // offset 50 of 100 gives 10.
            float transXOffset = itemInterval == 0 ? 0 : (translationXFactor * (Math.abs(itemOffset) - itemInterval > 0 ? itemInterval : (Math.abs(itemOffset)))) / itemInterval;
            float transYOffset = itemInterval == 0 ? 0 : (translationYFactor * (Math.abs(itemOffset) - itemInterval > 0 ? itemInterval : (Math.abs(itemOffset)))) / itemInterval;
            child.setTranslationX(transXOffset);
            child.setTranslationY(transYOffset);
            // Alpha rises linearly from minAlpha at offset 0 to maxAlpha at alphaDistance: min
            // 0.4, max 1 and distance 200 at offset 100 gives 0.7.
            float offsetAlpha = Math.abs(itemOffset) >= alphaDistance ? maxAlpha : (maxAlpha -
                    minAlpha) / alphaDistance * Math.abs(itemOffset) + minAlpha;
            child.setAlpha(offsetAlpha);
        } catch (Exception e) {
        }
    }

    @Override
    protected final void resetOffsets() {
        // Copies the configured offsets into the inherited base offsets.
        baseOffsetX = offsetX;
        baseOffsetY = offsetY;
    }
}
