// Stand-in for the host app's city selector section (anchor) model.
package ctrip.business.cityselector.data;

import java.util.List;

public class CTCitySelectorAnchorModel {
    public enum Type {
        SectionCity, SectionCustomImageText, SectionCustomPureText, SectionUserLocationSmall
    }

    public String title;
    public String anchorText;
    public Type type;
    public List<CTCitySelectorCityModel> cTCitySelectorCityModels;

    public List<CTCitySelectorCityModel> getCTCitySelectorCityModels() {
        return cTCitySelectorCityModels;
    }

    public void setCTCitySelectorCityModels(List<CTCitySelectorCityModel> models) {
        this.cTCitySelectorCityModels = models;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnchorText() {
        return anchorText;
    }

    public void setAnchorText(String anchorText) {
        this.anchorText = anchorText;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
