/*
 * Reads and writes a few tour user settings: whether a city has been chosen, kept in the tour DB
 * cache, and whether the service guarantee was shown plus the last longitude and latitude, kept in
 * tour shared preferences. upDateCityInfo resolves a departure city id through LocationCitySender
 * and, on success, both marks a city as chosen and stores the returned city through
 * CurrentCityManager.
 */
package ctrip.android.tour.util.cache;

import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.base.component.CtripBaseApplication;

public class CacheManager {
    public static boolean isChoosedCity() {
        // False when nothing is cached under the key.
        return CTTourDBCacheUtil.Companion.getInstance().getAsBoolean(Const.isChoosedCity, false);
    }

    public static void setChoosedCity(boolean isChoosedCity) {
        if (isChoosedCity) {
            // Both branches pass the TIME_DAY lifetime argument; only the stored value differs.
            CTTourDBCacheUtil.Companion.getInstance().put(Const.isChoosedCity, CTTourDBCacheUtil.Companion.getTrue(), CTTourDBCacheUtil.Companion.getTIME_DAY());
        } else {
            CTTourDBCacheUtil.Companion.getInstance().put(Const.isChoosedCity, CTTourDBCacheUtil.Companion.getFalse(), CTTourDBCacheUtil.Companion.getTIME_DAY());
        }
    }


    public static boolean isShowedServiceGuarantee() {
        // The Boolean default makes get use the boolean getter, so the cast holds while only
        // setShowedServiceGuarantee writes this key.
        return (Boolean) TourSharedPreferencesUtil.get(CtripBaseApplication.getInstance(), "serviceGuarantee", false);
    }

    public static void setShowedServiceGuarantee(boolean isShowedServiceGuarantee) {
        TourSharedPreferencesUtil.put(CtripBaseApplication.getInstance(), "serviceGuarantee", isShowedServiceGuarantee);
    }

    /**
     * 缓存定位经纬度
     * @param longitude
     * @param latitude
     */
    public static void setLongAndLat(double longitude, double latitude) {
        // Stored as strings so the getters can read them with a String default; e.g. 121.47 is
        // saved as the text 121.47.
        TourSharedPreferencesUtil.put(CtripBaseApplication.getInstance(), "tour_longitude", longitude + "");
        TourSharedPreferencesUtil.put(CtripBaseApplication.getInstance(),"tour_latitude", latitude + "");
    }

    /**
     * 获取定位的经度
     * @return
     */
    public static double getLongitude() {
        try {
            String longitude = (String) TourSharedPreferencesUtil.get(CtripBaseApplication.getInstance(), "tour_longitude", "0");
            // An unset key gives the default 0 and so 0.0; text that does not parse, or a value of
            // another type, throws, is caught, and also gives 0.0.
            return Double.valueOf(longitude);
        } catch (Exception e) {

        }
        return 0.0;
    }

    /**
     * 获取定位的纬度
     * @return
     */
    public static double getLatitude() {
        try {
            String latitude = (String) TourSharedPreferencesUtil.get(CtripBaseApplication.getInstance(), "tour_latitude", "0");
            return Double.valueOf(latitude);
        } catch (Exception e) {
        }
        return 0.0;
    }



    public static void upDateCityInfo(Boolean isInternal, String departureCityId) {

        try {
            if (departureCityId == null) {//未获取到城市ID
                return ;
            }
            // A non-numeric id throws NumberFormatException here; the catch prints it and no
            // request is sent.
            LocationCitySender sender = new LocationCitySender(isInternal, new Integer(departureCityId));

            sender.SendOversea(new BaseSend.CallBackObjectV2() {
                @Override
                public void CallbackFunction(boolean result, Object data) {
                    LocationCityResponseModel model = (LocationCityResponseModel) data ;
                    // Nothing is cached on a failed call or a null model, so the chosen-city flag
                    // keeps its old value.
                    if (result && model != null) {
                        CacheManager.setChoosedCity(true); // 缓存用户操作行为，已经选择过城市

                        CurrentCityManager.setCityModel4Departure(Double.valueOf(model.getLongitude()), Double.valueOf(model.getLatitude()), model.getDepartureCityId(), model.getDepartureCityName(),
                                model.getSaleCityId(), model.getSaleCityName(), model.isInternal(), model.getProvinceId());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }



}
