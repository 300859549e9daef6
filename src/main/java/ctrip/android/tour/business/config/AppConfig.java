package ctrip.android.tour.business.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Service addresses of the search page by name, for the current environment.
 */
public class AppConfig {
    private static AppConfig instance;
    private final Map<String, RequestUrlsEnum> urls = new HashMap<>();

    private AppConfig() {
        urls.put("index_searchV2", RequestUrlsEnum.IndexSearchV2);
        urls.put("search_detail", RequestUrlsEnum.ProInfo4Static);
        urls.put("is_my_favorites", RequestUrlsEnum.IsMyFavorites);
        urls.put("proinfo4dynamic", RequestUrlsEnum.ProInfo4Dynamic);
        urls.put("hot_destination", RequestUrlsEnum.GetHotSearchPoi);
        urls.put("package_link", RequestUrlsEnum.PackagePresentSearch);
        urls.put("recommend_city", RequestUrlsEnum.SearchRecommendProduct);
        urls.put("product_click", RequestUrlsEnum.CreateAggregateTrace);
        urls.put("my_trace", RequestUrlsEnum.GetMyTrace);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * The full address of the named service, or null for an unknown name.
     */
    public String getUrl(String name) {
        RequestUrlsEnum url = urls.get(name);
        return url != null ? url.getEnvUrl() : null;
    }

    public String getConfig(String name) {
        return getUrl(name);
    }

    /**
     * The H5 site of the current environment, ending in "/".
     */
    public String getH5BaseUrl() {
        return TourConfig.getInstance().GetEnvH5URL();
    }
}
