// Stand-in for the host app's IM kit (ctrip.android.imkit): keeps the signed-in user's IM profile.
package ctrip.android.imkit.manager;

public class ChatUserManager {

    private static final ChatUserManager INSTANCE = new ChatUserManager();

    /** How many times the screens asked to refresh the signed-in user's info. */
    public int updateCount;

    public static ChatUserManager instance() {
        return INSTANCE;
    }

    public void updateLoginUserInfo() {
        updateCount++;
    }
}
