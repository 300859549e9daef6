// Stand-in for the host app's signed-in user model.
package ctrip.business.login;

public class UserInfoViewModel {
    public String userID = "";
    public String userName = "";
    public String nickName = "";
    public String mobilephone = "";
    public String bindedMobilePhone = "";
    public String email = "";
}
