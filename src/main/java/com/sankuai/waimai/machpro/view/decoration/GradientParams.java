package com.sankuai.waimai.machpro.view.decoration;

/**
 * A linear background gradient: by an angle in degrees or by a direction code, from one colour to
 * another.
 */
public final class GradientParams {
    private final boolean angleBased;
    private final float angle;
    private final int direction;
    private final int startColor;
    private final int endColor;

    public GradientParams(boolean angleBased, float angle, int direction, int startColor, int endColor) {
        this.angleBased = angleBased;
        this.angle = angle;
        this.direction = direction;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public boolean isAngle() {
        return angleBased;
    }

    public float getAngle() {
        return angle;
    }

    public int getDirection() {
        return direction;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
