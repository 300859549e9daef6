// Stand-in for the host app's IM SDK starter (ctrip.business.chat.ChatUtil).
package ctrip.business.chat;

import android.content.Context;
import android.util.Log;

public class ChatUtil {

    public static boolean sdkInitialized;

    public static void initChatSDK(Context context) {
        sdkInitialized = true;
        Log.d("ChatUtil", "initChatSDK");
    }
}
