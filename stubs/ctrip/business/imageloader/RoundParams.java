// Stand-in for the host app's image rounding parameters.
package ctrip.business.imageloader;

public class RoundParams {
    private float radius;
    private float radiusY;
    private int borderColor;

    public RoundParams(float radius, float radiusY, int borderColor) {
        this.radius = radius;
        this.radiusY = radiusY;
        this.borderColor = borderColor;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    private float[] cornersRadii;

    /** Radii of the four corners: top left, top right, bottom right, bottom left. */
    public void setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.cornersRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
    }
}
