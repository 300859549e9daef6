// Stand-in for the host app's city selector search settings.
package ctrip.business.cityselector.data;

public class CTCitySelectorSearchModel {
    public String hintText;
    public String emptyResultText;
    public String crnSearchUrl;
    public String extension;
    public Class<?> searchFragmentClz;
}
