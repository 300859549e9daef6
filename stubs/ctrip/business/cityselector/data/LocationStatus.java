// Stand-in for the host app's city selector location outcome.
package ctrip.business.cityselector.data;

public enum LocationStatus {
    SUCCESS, FAIL, NO_PERMISSION, UNKNOWN
}
