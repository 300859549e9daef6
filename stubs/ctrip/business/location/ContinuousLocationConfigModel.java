// Stand-in for the host app's continuous-location request settings.
package ctrip.business.location;

public class ContinuousLocationConfigModel {
    public final String bizType;
    public final String key;
    public final boolean needCtripCity;
    public final int timeout;

    public ContinuousLocationConfigModel(String bizType, String key, boolean needCtripCity, int timeout) {
        this.bizType = bizType;
        this.key = key;
        this.needCtripCity = needCtripCity;
        this.timeout = timeout;
    }
}
