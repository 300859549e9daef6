/*
 * Static helpers that share no state: screen width in pixels, dip-to-pixel conversion, a
 * connectivity check, trimming of trailing decimal zeros, and a city parameter map.
 * buildCityParams reads the current and located city from a CacheStore under the CityKeys names.
 * It then corrects the stored city name against the cached city list before returning the map.
 */
package ctrip.android.tour.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import ctrip.android.tour.viewmodel.citylist.CityInfo;
import ctrip.android.tour.viewmodel.citylist.Pysort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil2 {

    /**
     * A null context gives 0 instead of throwing; the width comes from the application context's
     * display metrics.
     */
    public static int getScreenWidth(Context ctx){
        if(ctx == null){
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }
	
    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 3
        // dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dipValue * scale + 0.5f);
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any reported network is CONNECTED; a missing manager, a null
            // list or an empty list all give false.
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null && netinfo.length > 0) {
                for (int i = 0; i < netinfo.length; i++) {
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 去除小数点后面的0
     * @param s 传入字符
     */
	public static String trimTrailingZeros(String s) {
		// Only strings with a '.' after the first character are changed, so "100" keeps its zeros
		// and ".50" is returned unchanged. "12.500" becomes "12.5", while "3.00" becomes "3." and
		// then "3".
		if (s.indexOf(".") > 0) {  
			s = s.replaceAll("0+?$", "");  //去掉多余的0  
			s = s.replaceAll("[.]$", "");    //如最后一位是.则去掉  
		}  
		return s;  
	} 
	public static Map<String, Object> buildCityParams(CacheStore store) {
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing current city gives id 0 and name "未知".
		Integer cityId = store.getInteger(CityKeys.currentCityIdKey,0);
		String cityName = store.getString(CityKeys.currentCityNameKey,"未知");
		CityInfo cityInfo = (CityInfo) store.getObject(CityKeys.cityJsonStrKey);
		if (cityInfo != null&&cityInfo.getPySort()!=null&&cityInfo.getPySort().size()>0) {
			ArrayList<Pysort> pysorts = cityInfo.getPySort();
			int size = pysorts.size();
			for (int i = 0; i < size; i++) {
				Pysort pysort = pysorts.get(i);
				// The first Pysort whose id matches wins. With no cached list, or no match, the
				// stored name is kept.
				if (pysort.getId()==cityId.intValue()) {
					cityName = pysort.getName();//如果城市id在本地城市文件里找到了，则修改此处城市名称为最新的名称
					break;
				}
			}
		}
		map.put("cityId", cityId);
		map.put("cityName", cityName);
		map.put("locateCityId", store.getInteger(CityKeys.locateCityIdKey,0));
		map.put("locateCityName", store.getString(CityKeys.locateCityNameKey,"未知"));
		return map;
	}
}
