// Stand-in for the host app's parsed ctrip:// URL. Made from the URL text (as the host's Bus
// does); getFormatedPageName() is the page part, e.g. "tour_vacation_home" for
// "ctrip://wireless/tour_vacation_home?x=1".
package ctrip.business.schema;

public class CtripSchemaURL {
    private final String url;

    public CtripSchemaURL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFormatedPageName() {
        if (url == null) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        if (s.startsWith("wireless/")) {
            s = s.substring("wireless/".length());
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.toLowerCase();
    }
}
