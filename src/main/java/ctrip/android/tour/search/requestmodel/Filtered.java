package ctrip.android.tour.search.requestmodel;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter part of a search. A sender keeps one as its chosen ("formal") filter: sort (8 is the
 * default order), page, price and date bounds, promotion and the selected options by short type
 * (filtered). The request gets a fresh one with the same values plus tab, cities, channel and the
 * options as key/value items.
 */
public class Filtered implements Serializable {
    private String tab;
    private Integer saleCity;
    private Integer startCity;
    private String channel;
    private Integer minPrice;
    private Integer maxPrice;
    private String beginDate;
    private String endDate;
    private int sort = 8;
    private int pageIndex = 1;
    private int pageSize = 20;
    private Integer promotion;
    private List<Map<String, Object>> items;
    private List<Map<String, Object>> productIds;
    private List<ParameterFiltered> filtered = new ArrayList<ParameterFiltered>();

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public Integer getSaleCity() {
        return saleCity;
    }

    public void setSaleCity(Integer saleCity) {
        this.saleCity = saleCity;
    }

    public Integer getStartCity() {
        return startCity;
    }

    public void setStartCity(Integer startCity) {
        this.startCity = startCity;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPromotion() {
        return promotion;
    }

    public void setPromotion(Integer promotion) {
        this.promotion = promotion;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    public List<Map<String, Object>> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Map<String, Object>> productIds) {
        this.productIds = productIds;
    }

    public List<ParameterFiltered> getFiltered() {
        return filtered;
    }

    public void setFiltered(List<ParameterFiltered> filtered) {
        this.filtered = filtered;
    }

    /**
     * True when anything differs from the plain search: a sort other than 8, a price or date
     * bound, the promotion, or a selected option.
     */
    public boolean hasFilter() {
        if (sort != 8 || filterBtnIsLight()) {
            return true;
        }
        for (ParameterFiltered parameterFiltered : filtered) {
            if (parameterFiltered.getItems() != null && parameterFiltered.getItems().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the drawer filter holds something: a price or date bound, the promotion, or a
     * selected option of a type other than the product line and travel days, which have their own
     * tabs.
     */
    public boolean filterBtnIsLight() {
        if (minPrice != null || maxPrice != null || beginDate != null || endDate != null
                || (promotion != null && promotion != 0)) {
            return true;
        }
        for (ParameterFiltered parameterFiltered : filtered) {
            if (parameterFiltered.getItems() != null && parameterFiltered.getItems().size() > 0
                    && !"l".equals(parameterFiltered.getType()) && !"u".equals(parameterFiltered.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chosen filter as the "filter" parameter of a search URL: parts joined by "|", each
     * "shortType:key1,key2" for the selected options, "s:sortId" for a sort other than 8,
     * "pr:min-max" for the price (a missing bound left empty), "dt:begin~end" for the dates and
     * "pm:1" for the promotion. For example "l:2|u:3,4|s:5". Empty when nothing is chosen.
     */
    @JSONField(serialize = false)
    public String getFilterParame() {
        List<String> parts = new ArrayList<>();
        for (ParameterFiltered parameterFiltered : filtered) {
            if (parameterFiltered.getItems() == null || parameterFiltered.getItems().size() == 0) {
                continue;
            }
            StringBuilder keys = new StringBuilder();
            for (ParameterItem item : parameterFiltered.getItems()) {
                if (keys.length() > 0) {
                    keys.append(",");
                }
                keys.append(item.getKey());
            }
            parts.add(parameterFiltered.getType() + ":" + keys);
        }
        if (sort != 8) {
            parts.add("s:" + sort);
        }
        if (minPrice != null || maxPrice != null) {
            parts.add("pr:" + (minPrice != null ? minPrice : "") + "-" + (maxPrice != null ? maxPrice : ""));
        }
        if (beginDate != null || endDate != null) {
            parts.add("dt:" + (beginDate != null ? beginDate : "") + "~" + (endDate != null ? endDate : ""));
        }
        if (promotion != null && promotion == 1) {
            parts.add("pm:1");
        }
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (result.length() > 0) {
                result.append("|");
            }
            result.append(part);
        }
        return result.toString();
    }

    /**
     * Adds one label (type, key and text) per selected option to labels and returns the option
     * texts joined by ",".
     */
    public String configData(ArrayList<Map<String, String>> labels) {
        StringBuilder context = new StringBuilder();
        for (ParameterFiltered parameterFiltered : filtered) {
            if (parameterFiltered.getItems() == null) {
                continue;
            }
            for (ParameterItem item : parameterFiltered.getItems()) {
                Map<String, String> label = new HashMap<>();
                label.put("type", parameterFiltered.getType());
                label.put("key", item.getKey());
                label.put("text", item.getText());
                labels.add(label);
                if (context.length() > 0) {
                    context.append(",");
                }
                context.append(item.getText());
            }
        }
        return context.toString();
    }

    /**
     * A copy sharing nothing with this one (made by serializing), or null if that fails.
     */
    public Object deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
