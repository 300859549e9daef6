// Stand-in for the host app's city selector current-location handler interface.
package ctrip.business.cityselector.custom;

import java.util.Map;

import ctrip.business.cityselector.data.CTCitySelectorCityModel;
import ctrip.business.cityselector.data.LocationStatus;

public interface CTCitySelectorCityLocationHandler {
    interface Callback {
        void onResult(LocationStatus status, CTCitySelectorCityModel model);
    }

    void start(Map<String, Object> params, Callback callback);

    void stop();
}
