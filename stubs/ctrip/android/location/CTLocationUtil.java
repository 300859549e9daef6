// Stand-in for the host app's cached-location helpers. There is no location device: the position comes
// from a test (setCachedCoordinate / setCachedCtripCity) or from the system properties tour.lat / tour.lng
// (and optionally tour.cityId / tour.cityName for the located city).
package ctrip.android.location;

public class CTLocationUtil {
    private static CTCoordinate2D cachedCoordinate;
    private static CTCtripCity cachedCtripCity;

    public static synchronized void setCachedCoordinate(CTCoordinate2D coordinate) {
        cachedCoordinate = coordinate;
    }

    public static synchronized void setCachedCtripCity(CTCtripCity city) {
        cachedCtripCity = city;
    }

    public static synchronized CTCoordinate2D getCachedCoordinate() {
        if (cachedCoordinate != null) {
            return cachedCoordinate;
        }
        String lat = System.getProperty("tour.lat");
        String lng = System.getProperty("tour.lng");
        if (lat == null || lng == null) {
            return null;
        }
        try {
            CTCoordinate2D coordinate = new CTCoordinate2D(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
            coordinate.coordinateType = CTCoordinateType.WGS84;
            return coordinate;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static double getCachedLatitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.latitude;
    }

    public static double getCachedLongitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.longitude;
    }

    public static CTCoordinateType getCachedCoordinateType() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null || coordinate.coordinateType == null ? CTCoordinateType.UNKNOWN : coordinate.coordinateType;
    }

    public static synchronized CTCtripCity getCachedCtripCity() {
        if (cachedCtripCity != null) {
            return cachedCtripCity;
        }
        String cityId = System.getProperty("tour.cityId");
        if (cityId == null || getCachedCoordinate() == null) {
            return null;
        }
        CTCtripCity city = new CTCtripCity();
        city.CityEntities.add(new CTCtripCity.CityEntity(cityId, System.getProperty("tour.cityName", "")));
        return city;
    }

    public static CTCtripCity getLastCity() {
        return getCachedCtripCity();
    }

    public static boolean isLocationServiceAvailable() {
        return getCachedCoordinate() != null;
    }

    /** Inside mainland China (Hong Kong, Macau and Taiwan excluded). */
    public static boolean isDemosticLocation(CTCoordinate2D coordinate) {
        if (coordinate == null) {
            return false;
        }
        double lat = coordinate.latitude;
        double lng = coordinate.longitude;
        if (lat < 18.0 || lat > 53.6 || lng < 73.4 || lng > 135.1) {
            return false;
        }
        return !isHMT(lat, lng);
    }

    public static boolean isOverseaLocation(CTCoordinate2D coordinate) {
        if (coordinate == null) {
            return false;
        }
        return !isDemosticLocation(coordinate) && !isHMT(coordinate.latitude, coordinate.longitude);
    }

    public static boolean isLocationInHMT() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate != null && isHMT(coordinate.latitude, coordinate.longitude);
    }

    private static boolean isHMT(double lat, double lng) {
        boolean hongKongMacau = lat >= 22.1 && lat <= 22.57 && lng >= 113.5 && lng <= 114.45;
        boolean taiwan = lat >= 21.8 && lat <= 25.4 && lng >= 119.3 && lng <= 122.1;
        return hongKongMacau || taiwan;
    }
}
