// Stand-in for the host app's city selector city entry.
package ctrip.business.cityselector.data;

public class CTCitySelectorCityModel {
    public int globalId;
    public String name;
    public String fullName;
    public String eName;
    public int isMainLand;
    public int isHKMoTW;
    public boolean isHotCity;
    public String tagText;
    public String cityImageUrl;
    public String sourceType;
    public String extension;
}
