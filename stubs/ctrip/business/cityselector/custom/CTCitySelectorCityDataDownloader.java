// Stand-in for the host app's city selector data source interface.
package ctrip.business.cityselector.custom;

import ctrip.business.cityselector.data.CTCitySelectorModel;

public interface CTCitySelectorCityDataDownloader {
    enum Status {
        SUCCESS, FAIL
    }

    interface Callback {
        void onResult(Status status, CTCitySelectorModel model);
    }

    void start(Callback callback);

    void stop();
}
