/*
 * Callback for a pid search: it receives either the assembled result or just a has-result flag.
 */
package ctrip.android.tour.destination.callback;

import ctrip.android.tour.destination.model.DestinationSearchPidData;

public interface SearchPidCallback {
    //获取整个搜索到的数据
    void onPidData(DestinationSearchPidData data);
    //是否有搜索结果
    void onHasResult(boolean hasResult);
}
