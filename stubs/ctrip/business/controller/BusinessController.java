// Stand-in for the host app's BusinessController attribute lookup (older package): client id
// (ClientID) and signed-in user id.
package ctrip.business.controller;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.CtripLoginManager;

public class BusinessController {
    public static String getAttribute(CacheKeyEnum key) {
        switch (key) {
            case client_id:
                return ClientID.getClientID();
            case user_id:
                return CtripLoginManager.getUserID();
            default:
                return "";
        }
    }
}
