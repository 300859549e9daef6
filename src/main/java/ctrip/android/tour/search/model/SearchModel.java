/*
 * Serializable holder for a full search answer. Besides the raw lists it keeps two lookup maps,
 * which are built only when setOptimalTabs and setOptimalFilters are called with a list, so their
 * getters return null before that. The maps are built once from the lists, so adding to or
 * removing from tabs or filters later does not change them.
 */
package ctrip.android.tour.search.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Answer of the search service: the total, the result tabs, the filters with their options, the
 * preference chips, the products (and recommended ones) and the server context. optimalTabs and
 * optimalFilters are the tabs by type and the filters by type name, built by their setters.
 */
public class SearchModel implements Serializable {
    private int total;
    private List<Tab> tabs;
    private List<Filter> filters;
    private List<PreferFilter> prefers;
    private List<Product> products;
    private List<Product> recommendProducts;
    private Server server;
    private HashMap<Integer, Tab> optimalTabs;
    private HashMap<String, Filter> optimalFilters;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public List<PreferFilter> getPrefers() {
        return prefers;
    }

    public void setPrefers(List<PreferFilter> prefers) {
        this.prefers = prefers;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<Product> getRecommendProducts() {
        return recommendProducts;
    }

    public void setRecommendProducts(List<Product> recommendProducts) {
        this.recommendProducts = recommendProducts;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public HashMap<Integer, Tab> getOptimalTabs() {
        return optimalTabs;
    }

    /**
     * The setter takes a list, not a map, so it does not form a standard bean property with
     * getOptimalTabs; tabs must not be null, because the loop iterates it directly.
     */
    public void setOptimalTabs(List<Tab> tabs) {
        // Each call builds a new map that replaces the earlier one, so entries from a previous
        // answer do not linger.
        optimalTabs = new HashMap<Integer, Tab>();
        for (Tab tab : tabs) {
            // Keyed by tab type, so when two tabs share a type the later one wins; for example,
            // types 126, 1, 126 leave two entries, with the last 126 tab kept.
            optimalTabs.put(tab.getType(), tab);
        }
    }

    public HashMap<String, Filter> getOptimalFilters() {
        return optimalFilters;
    }

    public void setOptimalFilters(List<Filter> filters) {
        optimalFilters = new HashMap<String, Filter>();
        for (Filter filter : filters) {
            // Keyed by the filter's type name; a duplicate name keeps the last filter, and a
            // filter whose type is null goes under the null key, which HashMap allows.
            optimalFilters.put(filter.getType(), filter);
        }
    }
}
