/*
 * Records search filter history in local storage under "FILTER_HISTORY_STORE", as one JSON
 * document with two lists of filter snapshots: one for searches whose tab is "64" and one for
 * every other tab. saveHistory builds a snapshot map from the current filter and search model and
 * loads the stored document. It drops a same-keyword snapshot saved within the past hour, appends
 * the new one, and writes the whole document back with a 30-day lifetime. The class keeps no
 * fields; the stored JSON is its only state.
 */
package ctrip.android.tour.search_native.util;

import android.text.TextUtils;

import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.requestmodel.Filtered;
import ctrip.android.tour.util.JsonHelper;
import ctrip.business.database.CTStorage;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterHistoryUtil {

    //通用参数封装
    private static Map<String, Object> buildFilterParams(Filtered filtered, SearchURLModel model) {
        // Builds one snapshot map. It holds the filter string, the label list that configData
        // fills, the context string configData returns, a millisecond timestamp stored as a
        // string, and the keyword, sale city, poid and a line type derived from the tab. Promotion
        // and the begin and end dates are added only when non-null, so readers must tolerate their
        // absence.
        Map<String, Object> value = new HashMap<>();
        value.put("filterStr", filtered.getFilterParame());
        ArrayList<Map<String, String>> lable = new ArrayList<>();
        String context = filtered.configData(lable);
        value.put("FilterLabelList", lable);

        value.put("context", context);
        value.put("timestamp", "" + new Date().getTime());
        value.put("keyword", model.kwd);
        value.put("saleity", model.salecity);
        // Tab "64" maps to line type "1", and every other tab, including a null one, maps to "2".
        // The same test in saveHistory picks which list the snapshot joins.
        if ("64".equals(model.tab)) {
            value.put("linetype", "1");
        } else {
            value.put("linetype", "2");
        }
        value.put("searchPoid", model.poid);
        if (filtered.getPromotion() != null) {
            value.put("isPromo", filtered.getPromotion().toString());
        }
        if (filtered.getBeginDate() != null) {
            value.put("BeginDate", filtered.getBeginDate());
        }
        if (filtered.getEndDate() != null) {
            value.put("EndDate", filtered.getEndDate());
        }
        return value;
    }

    /**
     * New snapshots are appended at the end, so each list runs oldest first, and nothing caps its
     * length.
     */
    public static void saveHistory(Filtered filtered, SearchURLModel model) {
        Map<String, Object> value;
        //保存之前需要判断是否有这个缓存的过滤数据
        Value store = loadHistory();
        if (store != null) {
            value = buildFilterParams(filtered, model);
            if ("64".equals(model.tab)) {
                List<Map<String, Object>> groups = store.getGrouptravel();
                if (groups != null) {
                    // Only the first matching snapshot is removed and the loop stops, so iteration
                    // never continues over the changed list. Example: a "beach" snapshot at time T
                    // and a new "beach" search at T + 30 minutes remove the old one; at T + 2
                    // hours both are kept.
                    for (Map<String, Object> g : groups) {
                        Long g_timestamp = new Long((String) g.get("timestamp"));
                        Long n_timestamp = new Long((String) value.get("timestamp"));
                        boolean time_gt_hour = (n_timestamp - g_timestamp) > 1L * 3600 * 1000;
                        if (g.get("keyword") != null
                                && ((String) g.get("keyword")).equals((String) value.get("keyword")) && !time_gt_hour) {
                            groups.remove(g);
                            break;
                        }
                    }
                    groups.add(value);
                } else {
                    List<Map<String, Object>> l = new ArrayList<>();
                    l.add(value);
                    store.setGrouptravel(l);
                }
            } else {
                // Same replacement rule for the other list, except the keyword test uses
                // containsKey instead of a null check.
                List<Map<String, Object>> aroundgroups = store.getAround();
                if (aroundgroups != null) {
                    for (Map<String, Object> g : aroundgroups) {
                        Long g_timestamp = new Long((String) g.get("timestamp"));
                        Long n_timestamp = new Long((String) value.get("timestamp"));
                        boolean time_gt_hour = (n_timestamp - g_timestamp) > 1L * 3600 * 1000;
                        if (g.containsKey("keyword")
                                && ((String) g.get("keyword")).equals((String) value.get("keyword")) && !time_gt_hour) {
                            aroundgroups.remove(g);
                            break;
                        }
                    }
                    aroundgroups.add(value);
                } else {
                    List<Map<String, Object>> l = new ArrayList<>();
                    l.add(value);
                    store.setAround(l);
                }
            }
        } else {
            // With nothing stored or unreadable JSON, a fresh document holds only this snapshot,
            // in the list chosen by the tab. The other list stays null in the JSON until
            // loadHistory fills it with an empty list.
            store = new Value();
            List<Map<String, Object>> l = new ArrayList<>();
            value = buildFilterParams(filtered, model);
            l.add(value);
            if ("64".equals(model.tab)) {
                store.setGrouptravel(l);
            } else {
                store.setAround(l);
            }
        }
        LogUtil.d("筛选历史 ：" + JsonHelper.toJson(store));
        // Writes the full document back, replacing any previous value, with a lifetime of 30 days
        // in milliseconds.
        CTStorage.getInstance().set("tour", "FILTER_HISTORY_STORE",
                JsonHelper.toJson(store), 30L * 24 * 3600 * 1000);
    }

    /**
     * Parses the stored document and replaces a missing list with an empty one, so any non-null
     * result has both lists set. Returns null when nothing is stored or parsing throws.
     */
    private static Value loadHistory() {
        try {
            String value = CTStorage.getInstance().get("tour", "FILTER_HISTORY_STORE", "");
            if (!TextUtils.isEmpty(value)) {
                Value ret = JsonHelper.parseObject(value, Value.class);
                if (ret.getAround() == null) {
                    ret.setAround(new ArrayList<Map<String, Object>>());
                }
                if (ret.getGrouptravel() == null) {
                    ret.setGrouptravel(new ArrayList<Map<String, Object>>());
                }
                return ret;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return null;
    }

    /**
     * JSON shape of the stored history; each list element is a snapshot map built by
     * buildFilterParams.
     */
    public static class Value implements Serializable {
        private List<Map<String, Object>> grouptravel;
        private List<Map<String, Object>> around;

        public List<Map<String, Object>> getGrouptravel() {
            return grouptravel;
        }

        public void setGrouptravel(List<Map<String, Object>> grouptravel) {
            this.grouptravel = grouptravel;
        }

        public List<Map<String, Object>> getAround() {
            return around;
        }

        public void setAround(List<Map<String, Object>> around) {
            this.around = around;
        }
    }
}
