/*
 * Passes corner radii and a border color to the image loader's RoundParams unchanged.
 */
package ctrip.android.tour.util.image;

import ctrip.business.imageloader.RoundParams;

public class CTTourRoundParams extends RoundParams {

    public CTTourRoundParams(float radiusX, float radiusY, int borderColor) {
        super(radiusX, radiusY, borderColor);
    }
}
