// Stand-in for the host app's router request parameters.
package ctrip.foundation.crouter.core;

public class CTUriRequestParams {
    private boolean hideNav;

    public void setHideNav(boolean hideNav) {
        this.hideNav = hideNav;
    }

    public boolean isHideNav() {
        return hideNav;
    }
}
