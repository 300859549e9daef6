/*
 * Holds the shared names under which the current city, the located city, the cached city list and
 * home-page cache entries are stored and read, plus a default city code.
 */
package ctrip.android.tour.util;

/**
 * Every key is a public static field that is not final, so reassigning one at runtime changes
 * where all readers and writers look. CommonUtil2.buildCityParams reads the current city, located
 * city and city-list entries from a CacheStore through these names.
 */
public class CityKeys {
	//默认城市代码
	public static int defaultCode = 61400; 
	//当前城市的Id
	public static String currentCityIdKey = "currentCityId";
	//当前城市的vt id
	public static String currentVTCityIdKey = "currentVTCityId";
	//当前城市的名字
	public static String currentCityNameKey = "currentCityName";
	//定位到的城市id
	public static String locateCityIdKey = "locateCityId";
	//定位到的城市名称
	public static String locateCityNameKey = "locateCityName";
	//是否国外城市
	public static String isAbroadKey = "isAbroad";
	//是否已选择城市
	public static String isChoosedCityKey = "isChoosedCity";
	//是否来自城市选择列表
	public static String isFromSelectedCityListKey = "isFromSelectedCityList";
	/**首页缓存猜你喜欢数据**/
	public static String indexYoulikeDataCacheKey = "index_youlikeDataCacheKey";
	/**首页缓存猜测栏目*/
	public static String indexGuessDataCacheKey = "index_guessDataCacheKey";
	/**首页缓存导航栏目的内容*/
	public static String indexNavigationDataCacheKey = "index_cacheNavigationDataKey";
	/**首页缓存常规推荐栏目的内容*/
	public static String indexRecommendProductDataCacheKey = "index_cacheRecommedProductDataKey";
	/**首页缓存轮播背景图片*/
	public static String indexBannerImageUrlCacheKey = "index_cacheBannerImageUrlKey";
	/**缓存轮播点击链接*/
	public static String indexBannerClickUrlCacheKey = "index_cacheBannerClickUrlKey";
	/**缓存城市列表json字符串**/
	public static String cityJsonStrKey = "cityJsonStr";
	/**缓存历史访问城市**/
	public static String historyCityKey = "historyCity";
	/**cache 首页轮播背景图片与点击url**/
	public static String indexBannerCacheKey = "index_cacheBannerCacheKey";
	/**cache 首页北京活动区域内容**/
	public static String indexBeiJingSaleCacheKey = "index_cacheBeiJingSaleCacheKey";
	/**cache 首页新用户红包内容缓存**/
	public static String redEnvelopeCacheKey = "index_redEnvelopeCacheKey";
	/**cache 首页default copy缓存**/
	public static String indexSearchDefaultCopyCacheKey = "index_searchDefaultCopyCacheKey";
}
