// Stand-in for the host app's city id transformers of the city selector.
package ctrip.business.cityselector.custom;

public class CTCtripCityTransformers {
    public interface Transformer {
    }

    private static final Transformer HTL = new Transformer() {
    };

    public static Transformer htl() {
        return HTL;
    }
}
