// Stand-in for the host app's sign-in service. Signed out unless someone signs in with
// updateUserModel(...) (a test, as the host's login page would); goLogin only records its request
// in `loginRequests` and opens no page.
package ctrip.business.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtripLoginManager {
    public static final List<CtripLoginModel> loginRequests = Collections.synchronizedList(new ArrayList<CtripLoginModel>());

    private static volatile UserInfoViewModel userModel;

    public interface CountryCodeSelCallBack {
        void onItemClick(GetCountryCode.CountryCodeInfoModel model);
    }

    /** Signs a member in with this user. */
    public static void updateUserModel(UserInfoViewModel model) {
        userModel = model;
    }

    /** Signs out. */
    public static void logOut() {
        userModel = null;
    }

    public static UserInfoViewModel getUserModel() {
        return userModel;
    }

    public static boolean isLoginOut() {
        return userModel == null;
    }

    public static boolean isMemberLogin() {
        return userModel != null;
    }

    public static String getUserID() {
        UserInfoViewModel m = userModel;
        return m == null || m.userID == null ? "" : m.userID;
    }

    public static void goLogin(CtripLoginModel model, Activity activity, int requestCode) {
        loginRequests.add(model);
    }
}
