// Stand-in for the host app's A/B test service (older package): only the result model type.
package ctrip.business.abtest;

public class CtripABTestingManager {
    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
        public boolean state;
    }
}
