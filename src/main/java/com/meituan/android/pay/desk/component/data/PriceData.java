package com.meituan.android.pay.desk.component.data;

/**
 * The order price and the price to pay after the chosen method's discounts.
 */
public final class PriceData {
    private final float orderPrice;
    private final float realPrice;

    public PriceData(float orderPrice, float realPrice) {
        this.orderPrice = orderPrice;
        this.realPrice = realPrice;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public float getRealPrice() {
        return realPrice;
    }
}
