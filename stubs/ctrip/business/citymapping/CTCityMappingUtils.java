// Stand-in for the host app's city mapping store: per business key (e.g. "vacation",
// "travelAround") a list of mapped locations, one per type (BASE, GS_DISTRICT), kept in memory.
// setCityMapping records the id; a test may put full entries with putCityMappingLocation.
package ctrip.business.citymapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCityMappingUtils {
    public static final String BASE = "base";
    public static final String GS_DISTRICT = "gs_district";

    private static final Map<String, List<CityMappingLocation>> mappings = new HashMap<>();

    public static synchronized List<CityMappingLocation> getCurrentCityMappingLocations(String biz) {
        List<CityMappingLocation> list = mappings.get(biz);
        return list == null ? null : new ArrayList<>(list);
    }

    public static synchronized void setCityMapping(int globalId, int geoCategoryId, String type, String biz) {
        putCityMappingLocation(biz, new CityMappingLocation(globalId, geoCategoryId, type));
    }

    /** Puts a location for biz, replacing the one of the same type. */
    public static synchronized void putCityMappingLocation(String biz, CityMappingLocation location) {
        List<CityMappingLocation> list = mappings.get(biz);
        if (list == null) {
            list = new ArrayList<>();
            mappings.put(biz, list);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals(location.getType())) {
                list.remove(i);
                break;
            }
        }
        list.add(location);
    }
}
