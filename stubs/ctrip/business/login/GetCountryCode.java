// Stand-in for the host app's country calling code model.
package ctrip.business.login;

public class GetCountryCode {
    public static class CountryCodeInfoModel {
        public int code;
        public String cn = "";
    }
}
