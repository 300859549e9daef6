// Stand-in for the host app's application cache: the sign-in status from CtripLoginManager.
package ctrip.business.cache;

import ctrip.business.login.CtripLoginManager;

public class ApplicationCache {
    private static final ApplicationCache INSTANCE = new ApplicationCache();

    public enum LoginStatusEnum {
        MemberLogin, OutLogin
    }

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    public LoginStatusEnum getLoginStatus() {
        return CtripLoginManager.isMemberLogin() ? LoginStatusEnum.MemberLogin : LoginStatusEnum.OutLogin;
    }
}
