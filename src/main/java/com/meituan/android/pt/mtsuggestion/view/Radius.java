package com.meituan.android.pt.mtsuggestion.view;

import androidx.annotation.Keep;

import com.meituan.android.base.ResponseState;

@Keep
public class Radius {

    /**
     * 左上角
     */
    public int lt;

    /**
     * 右上角
     */
    public int rt;

    /**
     * 左下角
     */
    public int lb;

    /**
     * 右下角
     */
    public int rb;

    /**
     * 缓存计算后的radius
     */
    private transient float[] directionCWValue;

    /**
     * Built once and cached; later changes to lt, rt, lb or rb are not reflected. Each corner
     * appears twice as an x/y pair, in lt, rt, rb, lb order.
     */
    public float[] getDirectionCWValue() {
        if (directionCWValue != null) {
            return directionCWValue;
        }
        directionCWValue = new float[] {
                ResponseState.scaleToZero(lt), ResponseState.scaleToZero(lt),
                ResponseState.scaleToZero(rt), ResponseState.scaleToZero(rt),
                ResponseState.scaleToZero(rb), ResponseState.scaleToZero(rb),
                ResponseState.scaleToZero(lb), ResponseState.scaleToZero(lb)
        };
        return directionCWValue;
    }
}
