// Stand-in for the host app's marketing data service: page performance logs go to the UBT
// recorder (CtripActionLogUtil.traces).
package ctrip.business.market;

import java.util.Map;

import ctrip.business.ubt.CtripActionLogUtil;

public class MarketData {
    private static final MarketData INSTANCE = new MarketData();

    public static MarketData Instance() {
        return INSTANCE;
    }

    public void logMarketPagePerformance(String bu, String pageCode, Map<String, ?> params) {
        CtripActionLogUtil.record("marketPagePerformance", bu + "/" + pageCode, params);
    }
}
