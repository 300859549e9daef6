/*
 * Looks up a city's name by its id in the bundled city.json asset. getFromAssets reads the whole
 * asset into one string, and getCityName parses it and scans the pySort list for a matching id. A
 * failure while reading or parsing gives an empty string.
 */
package ctrip.android.tour.util;

import android.content.Context;

import ctrip.android.tour.util.log.CTTourLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class CityUtil {


    public static String getFromAssets(Context context) {
        String Result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("city.json"));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined with no separator, so line breaks are dropped; JSON text does not
            // depend on them.
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }

    public interface Callback {
        public void getName(String cityName);
    }

    public static String getCityName(String cityId, Context context) {
        try {
            Map<String, List<Map<String, Object>>> cityMap = JsonHelper.parseObject(CityUtil.getFromAssets(context), Map.class);
            List<Map<String, Object>> cityList = cityMap.get("pySort");

            for (Map<String, Object> citys : cityList) {
                // The stored id is turned into text before the compare, so numeric and string ids
                // both match cityId, and a missing id becomes "null". Each call reads and parses
                // the whole file again.
                if ((citys.get("id")+"").equals(cityId)) {
                    return (String) citys.get("name");
                }
            }

        } catch (Exception e) {
            CTTourLogUtil.e(e.getMessage());
        }
        return "";
    }

}
