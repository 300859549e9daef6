// Stand-in for the host app's current-user accessors; reads CtripLoginManager's user.
package ctrip.business.login;

public class User {
    public static String getUserID() {
        return CtripLoginManager.getUserID();
    }

    public static String getUserName() {
        UserInfoViewModel m = CtripLoginManager.getUserModel();
        return m == null || m.userName == null ? "" : m.userName;
    }

    public static UserInfoViewModel getUserModel() {
        return CtripLoginManager.getUserModel();
    }
}
