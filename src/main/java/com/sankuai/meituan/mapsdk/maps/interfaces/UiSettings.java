package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * 地图 UI 设置。
 * <p>
 * 可使用此对象更改 UI 设置外观内容。
 */
public interface UiSettings {

    /**
     * 指示是否启用指南针。
     *
     * @return 如果指南针已启用，则为 true。
     */
    boolean isCompassEnabled();

    /**
     * 设置所需的指南针显示模式。
     *
     * @param enabled 如果为 true，则显示指南针。
     */
    void setCompassEnabled(boolean enabled);

    /**
     * This resets only the compass; resetGestures is the method that restores the gesture
     * defaults.
     */
    void resetCompass();

    /**
     * 指示地图的缩放功能是否开启。
     *
     * @return 如果启用了 zoom gesture，则为 true；否则为 false。
     */
    boolean isZoomGesturesEnabled();

    /**
     * 为地图开启或关闭缩放功能。
     *
     * @param enabled 设置为 true 可开启缩放功能，或设置为 false 可关闭缩放功能。
     */
    void setZoomGesturesEnabled(boolean enabled);

    /**
     * 指示地图的滚动功能（平移）是否开启。
     *
     * @return 如果启用了 scroll gesture，则为 true；否则为 false。
     */
    boolean isScrollGesturesEnabled();

    /**
     * 为地图开启或关闭滚动功能。
     *
     * @param enabled 设置为 true 可开启滚动功能，或设置为 false 可关闭滚动功能。
     */
    void setScrollGesturesEnabled(boolean enabled);

    /**
     * 指示地图的施转功能是否开启。
     *
     * @return 如果启用了 rotate gesture，则为 true；否则为 false。
     */
    boolean isRotateGesturesEnabled();

    /**
     * 开启或关闭地图的旋转功能。
     *
     * @param enabled 设置为 true 可开启旋转功能，或设置为 false 可关闭旋转功能。
     */
    void setRotateGesturesEnabled(boolean enabled);

    /**
     * 指示地图是否支持倾斜。
     *
     * @return 如果支持倾斜功能，则为 true；如关闭则为 false。
     */
    boolean isTiltGesturesEnabled();

    /**
     * 为地图开启或关闭倾斜功能。
     *
     * @param enabled 设置为 true 可开启倾斜功能，或设置为 false 可关闭倾斜功能。
     */
    void setTiltGesturesEnabled(boolean enabled);

    /**
     * 核对所有手势类型是否开启。
     *
     * @return 如果所有手势类型都启用，则返回 true；如果所有这些类型都关闭，则返回 false。
     */
    boolean isInteractionEnabled();

    /**
     * 使所有手势类型都开启或关闭。
     *
     * @param enabledGestures 设置为 true 可开启所有手势类型，或设置为 false 可关闭所有手势类型。
     */
    void setGesturesEnabled(boolean enabledGestures);

    /**
     * 重置状态到默认状态。
     */
    void resetGestures();

    /**
     * Deprecated. setCompassMargin below also positions the compass, using edge margins.
     */
    @Deprecated
    void setCompassGravity(int gravity);

    /**
     * Offsets the compass from the view edges by the given horizontal and vertical margins.
     */
    void setCompassMargin(int xEdgeMargin, int yEdgeMargin);

    /**
     * 设置缩放和旋转手势的支点将位于地图视窗中心，而不是手指聚焦点中间。
     *
     * @param scaleByMapCenter 设置为 true 可开启此特定功能；设置为 false 可关闭此功能。
     */
    void setGestureScaleByMapCenter(boolean scaleByMapCenter);

    /**
     * 获取最近一次调用{@link #setGestureScaleByMapCenter(boolean)} 提供的值。
     *
     * @return 为 true 表示此功能已开启；为 false 表示此功能已关闭。
     */
    boolean isScaleByMapCenter();
}
