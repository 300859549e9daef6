// Stand-in for the host app's A/B test service: no experiment is known unless a test sets one
// (setExperiment), so callers fall back to their default version.
package ctrip.android.service.abtest;

import java.util.HashMap;
import java.util.Map;

public class CtripABTestingManager {
    private static final CtripABTestingManager instance = new CtripABTestingManager();
    private final Map<String, String> experiments = new HashMap<>();

    public static CtripABTestingManager getInstance() {
        return instance;
    }

    public synchronized void setExperiment(String expCode, String expVersion) {
        if (expVersion == null) {
            experiments.remove(expCode);
        } else {
            experiments.put(expCode, expVersion);
        }
    }

    public synchronized void clearExperiments() {
        experiments.clear();
    }

    public synchronized CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> extra) {
        String version = experiments.get(expCode);
        if (version == null) {
            return null;
        }
        CtripABTestResultModel model = new CtripABTestResultModel();
        model.expCode = expCode;
        model.expVersion = version;
        model.state = true;
        return model;
    }

    public static class CtripABTestResultModel {
        public String expCode;
        public String expVersion;
        public boolean state;
    }
}
