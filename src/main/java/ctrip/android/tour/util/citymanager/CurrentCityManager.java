/*
 * Keeps the app's current city data for two categories, common and around, each as one shared
 * CurrentCityModel object held in a static field. Any read goes through resolveCityModel, which
 * fills that field on first use from local storage, or with a default model when storage yields
 * nothing. The setters change the shared object in place, so later reads see the change at once,
 * and then pass it to cacheCityModel. cacheCityModel writes to storage only the object held as the
 * common model.
 */
package ctrip.android.tour.util.citymanager;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.log.CTTourLogUtil;

public class CurrentCityManager {

	/**
	 * Created lazily by getInstance; the manager has no instance state, and the city models live
	 * in the static fields below.
	 */
	private static CurrentCityManager instance = null;

	/**
	 * Each field stays null until the first read of its category, then keeps the same object for
	 * the life of the process.
	 */
	private static CurrentCityModel commonCityModel = null;// 通用的cityModel
	private static CurrentCityModel aroundCityModel = null;// 常跟位置相关的cityModel

	private  CurrentCityManager() {
	}

	/**
	 * Synchronized so that concurrent first calls still create just one manager.
	 */
	public static synchronized CurrentCityManager getInstance() {
		if (instance == null) {
			instance = new CurrentCityManager();
		}
		return instance;
	}

	/**
	 * Looks in memory first, then storage, then falls back to a default model. For example, on the
	 * first common read with nothing stored, the load gives null and a new default model is
	 * created, cached and returned; any later common read returns that same object.
	 */
	private CurrentCityModel resolveCityModel(CityCategory cityCategory) {
		CurrentCityModel tempCityModel;
		if (cityCategory==CityCategory.around) {
			if (aroundCityModel == null) {
				aroundCityModel = loadCityModelFromStorage(cityCategory);
			}
			// A failed or empty load ends here too, since loadCityModelFromStorage returns null
			// when it catches an exception.
			if (aroundCityModel == null) {
				aroundCityModel = new CurrentCityModel();
				// For the around category this writes nothing, because cacheCityModel saves only
				// the object held in commonCityModel.
				cacheCityModel(aroundCityModel, cityCategory);
			}
			tempCityModel = aroundCityModel;
		}else{
			if (commonCityModel == null) {
				commonCityModel = loadCityModelFromStorage(cityCategory);
			}
			if (commonCityModel == null) {
				commonCityModel = new CurrentCityModel();
				cacheCityModel(commonCityModel, cityCategory);
			}
			tempCityModel = commonCityModel;
		}
		return tempCityModel;
	}

	/**
	 * The overloads without a category all read the common model.
	 */
	public static CurrentCityModel getCurrentCityModel() {
		return getInstance().resolveCityModel(CityCategory.common);
	}

	public static CurrentCityModel getCurrentCityModel(CityCategory cityCategory) {
		return getInstance().resolveCityModel(cityCategory);
	}

	public static int getDepartureCityId() {
		return getCurrentCityModel().getDepartureCityId();
	}

	public static int getDepartureCityId(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getDepartureCityId();
	}

	public static String getDepartureCityName() {
		return getCurrentCityModel().getDepartureCityName();
	}

	public static String getDepartureCityName(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getDepartureCityName();
	}

	public static int getSaleCityId() {
		return getCurrentCityModel().getSaleCityId();
	}

	public static int getSaleCityId(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getSaleCityId();
	}
	
	public static String getSaleCityName() {
		return getCurrentCityModel().getSaleCityName();
	}

	public static String getSaleCityName(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getSaleCityName();
	}

	public static int getLocationCityId() {
		return getCurrentCityModel().getLocationCityId();
	}

	public static int getLocationCityId(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getLocationCityId();
	}

	public static String getLocationCityName() {
		return getCurrentCityModel().getLocationCityName();
	}

	public static String getLocationCityName(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getLocationCityName();
	}

	public static boolean isInternal() {
		return getCurrentCityModel().getIsInternal();
	}

	public static boolean isInternal(CityCategory cityCategory) {
		return getCurrentCityModel(cityCategory).getIsInternal();
	}
	
	/**
	 * Only the common model is read here; there is no around overload.
	 */
	public static int getCoordinateType() {
		return getCurrentCityModel().getCoordinateType();
	}

	private void cacheCityModel(CurrentCityModel cityModel, CityCategory cityCategory) {
		// Passing the around model, or any object other than the current commonCityModel, is
		// ignored, so around changes are kept in memory only.
		if (cityModel != null && commonCityModel == cityModel) {// 只有是最新的CityModel，才能被保存
			saveCityModelToStorage(cityModel, cityCategory);
		}
	}

	/**
	 * 仅更新定位城市数据
	 * @param cityName
	 * @param cityId
	 * @param coordinateType
	 */
	public static void setCityModel4Location(String cityName, int cityId,
			int coordinateType) {
		setCityModel4Location(cityName, cityId, coordinateType, CityCategory.common);
	}

	/**
	 * 仅更新定位城市数据
	 * @param cityName
	 * @param cityId
	 * @param coordinateType
	 * @param cityCategory
	 */
	public static void setCityModel4Location(String cityName, int cityId,
			int coordinateType,CityCategory cityCategory) {
		// The shared cached object is changed directly; no copy is made.
		CurrentCityModel tempCityModel = getCurrentCityModel(cityCategory);
		tempCityModel.setLocationCityName(cityName);
		tempCityModel.setLocationCityId(cityId);
		tempCityModel.setCoordinateType(coordinateType);

		// A successful location also clears any failure state set by setCityModel4Fail.
		tempCityModel.setLocationFail(false);
		tempCityModel.setLocationFailTye(0);
		
		if (cityCategory==CityCategory.around) {
			getInstance().cacheCityModel(tempCityModel,CityCategory.around);
		} else {
			getInstance().cacheCityModel(tempCityModel, CityCategory.common);
		}
	}

	/**
	 * 仅更新定位失败信息
	 * @param locationFail
	 * @param locationFailTye
	 */
	public static void setCityModel4Fail(boolean locationFail,
			int locationFailTye) {
		// Failure state is recorded on the common model only.
		CurrentCityModel tempCityModel = getCurrentCityModel();
		tempCityModel.setLocationFail(locationFail);
		tempCityModel.setLocationFailTye(locationFailTye);
		getInstance().cacheCityModel(tempCityModel, CityCategory.common);
	}

	/**
	 * 更新出发城市、内外场等数据
	 * 
	 * @param departureCityId
	 * @param departureCityName
	 * @param saleCityId
	 * @param saleCityName
	 */
	public static void setCityModel4Departure(Double longitude,
			Double latitude,
			int departureCityId, String departureCityName, int saleCityId,
			String saleCityName, boolean isInternal) {
		// Passes provinceId 0, which overwrites any stored province id because setProvinceId is
		// called without a check.
		setCityModel4Departure(longitude, latitude, departureCityId,
				departureCityName, saleCityId, saleCityName, isInternal,
				CityCategory.common, 0);
	}

	/**
	 * 更新出发城市、内外场等数据
	 * 
	 * @param departureCityId
	 * @param departureCityName
	 * @param saleCityId
	 * @param saleCityName
	 * @param provinceId 省份Id
	 */
	public static void setCityModel4Departure(Double longitude,
			Double latitude,
			int departureCityId, String departureCityName, int saleCityId,
			String saleCityName, boolean isInternal,
			int provinceId) {
		setCityModel4Departure(longitude, latitude, departureCityId,
				departureCityName, saleCityId, saleCityName, isInternal,
				CityCategory.common, provinceId);
	}
	
	/**
	 * 更新出发城市、内外场等数据
	 * 
	 * @param departureCityId
	 * @param departureCityName
	 * @param saleCityId
	 * @param saleCityName
	 * @param provinceId
	 * @param cityCategory
	 */
	public static void setCityModel4Departure(Double longitude,
			Double latitude,
			int departureCityId, String departureCityName, int saleCityId,
			String saleCityName, boolean isInternal, CityCategory cityCategory,
			int provinceId) {

		CurrentCityModel tempCityModel = getCurrentCityModel(cityCategory);
		
		// Coordinates, provinceId and isInternal are always overwritten, null coordinates
		// included.
		tempCityModel.setLongitude(longitude);
		tempCityModel.setLatitude(latitude);
		// Ids of zero or less and null names leave the current values, so a partial update keeps
		// the old departure or sale city.
		if (departureCityId>0) {
			tempCityModel.setDepartureCityId(departureCityId);
		}
		tempCityModel.setProvinceId(provinceId);
		if (departureCityName!=null) {
			tempCityModel.setDepartureCityName(departureCityName);
		}
		if (saleCityId>0) {
			tempCityModel.setSaleCityId(saleCityId);
		}
		if (saleCityName!=null) {
			tempCityModel.setSaleCityName(saleCityName);
		}
		tempCityModel.setIsInternal(isInternal);

		tempCityModel.setLocationFail(false);
		tempCityModel.setLocationFailTye(0);

		// Marks the model as set by real data, which turns off the first-init flag that the
		// default constructor sets.
		tempCityModel.setIsFirstInit(false);
		
		
		if (cityCategory==CityCategory.around) {
			getInstance().cacheCityModel(tempCityModel, CityCategory.around);
		} else {
			getInstance().cacheCityModel(tempCityModel, CityCategory.common);
		}
	}

	/**
	 * Any exception from storage or parsing is logged and turned into a null result, which
	 * resolveCityModel replaces with a default.
	 */
	private CurrentCityModel loadCityModelFromStorage(CityCategory cityCategory) {
		CurrentCityModel tempCityModel = null;
		try {
			// Each category has its own storage key under the "tour" domain;
			// saveCityModelToStorage must use the same keys.
			String typeString="";
			if (cityCategory==CityCategory.around) {
				typeString="TOUR_CITY_MODEL_AROUND";
			}else{
				typeString="TOUR_CITY_MODEL";
			}
			
			String jsonStr = CTStorage.getInstance().get("tour",
					typeString, "");
			tempCityModel = JsonHelper
					.parseObject(jsonStr, CurrentCityModel.class);
		} catch (Exception e) {
			CTTourLogUtil.e(e.getMessage());
		}
		return tempCityModel;
	}

	/**
	 * Returns false for a null model; otherwise it returns whatever the storage set call reports.
	 */
	private boolean saveCityModelToStorage(CurrentCityModel cityModel,
			CityCategory cityCategory) {
		if (cityModel == null) {
			return false;
		}
		String jsonStr = JsonHelper.toJson(cityModel);

		String typeString="";
		if (cityCategory==CityCategory.around) {
			typeString="TOUR_CITY_MODEL_AROUND";
		}else{
			typeString="TOUR_CITY_MODEL";
		}
		return CTStorage.getInstance().set( "tour",typeString,
				jsonStr, -1L);
	}

	/**
	 * 城市类型
	 *
	 */
	public enum CityCategory{
		common,
		around
	}
}
