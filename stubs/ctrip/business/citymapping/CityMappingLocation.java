// Stand-in for the host app's city mapping entry.
package ctrip.business.citymapping;

public class CityMappingLocation {
    private int globalid;
    private int geocategoryid;
    private String type = "";
    private String name = "";
    private String fullname = "";
    private String ename = "";
    private int isMainLand = 1;
    private int isHKMoTW;

    public CityMappingLocation() {
    }

    public CityMappingLocation(int globalid, int geocategoryid, String type) {
        this.globalid = globalid;
        this.geocategoryid = geocategoryid;
        this.type = type;
    }

    public int getGlobalid() {
        return globalid;
    }

    public void setGlobalid(int globalid) {
        this.globalid = globalid;
    }

    public int getGeocategoryid() {
        return geocategoryid;
    }

    public void setGeocategoryid(int geocategoryid) {
        this.geocategoryid = geocategoryid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getIsMainLand() {
        return isMainLand;
    }

    public void setIsMainLand(int isMainLand) {
        this.isMainLand = isMainLand;
    }

    public int getIsHKMoTW() {
        return isHKMoTW;
    }

    public void setIsHKMoTW(int isHKMoTW) {
        this.isHKMoTW = isHKMoTW;
    }
}
